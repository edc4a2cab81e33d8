/*
 * Connects a login page in a WebView with the app: methods run script in the page by loading
 * "javascript:" URLs and pass page results to a WebLoginCallback. The state kept across calls is
 * the current wifiId and operation name, a params JSON of gathered values such as "phonenum" and
 * "psw", and a jsLoaded flag that limits the stored script to one injection. A typical flow starts
 * with bootOperation, which injects the js_injection script for the Wi-Fi id and calls
 * wifiOperation. Input dialogs or needDataOperation then hand params back to a named page
 * function, ending in success, fail or unknownId.
 */
package com.zenlenix.wifilocating.ui.activity.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlenix.wifilocating.R;
import com.zenlenix.wifilocating.db.DatabaseHelper;
import com.zenlenix.wifilocating.util.Md5Utils;
import com.zenlenix.wifilocating.util.OperationHolder;
import com.zenlenix.wifilocating.util.StringUtils;
import com.zenlenix.wifilocating.ui.support.AlertDialogBuilder2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JsInterfaceWebLogin {
    /**
     * Set by bootOperation for a non-empty id and spliced into the script that inputPhoneNumber
     * runs; starts empty.
     */
    String wifiId = "";
    /**
     * Name of the current operation; bootOperation, inputPhoneNumber and setNextOperation
     * overwrite it, and getOperation reads it.
     */
    OperationHolder operationHolder = new OperationHolder();
    
    /**
     * Becomes true once bootOperation injects the stored script. It is set before the load, so a
     * failed lookup is not retried until setLoadedJsFlag(false) is called.
     */
    private boolean jsLoaded = false;
    
    /**
     * Values gathered for the page, keyed by name; needDataOperation passes the whole object as
     * one JSON argument.
     */
    JSONObject params = new JSONObject();
    
    private WebView webView;
    private Context context;
    
    private WebLoginCallback callback;
    
    private String url;
    
    /**
     * Button labels read once in the constructor and used by both dialog builders.
     */
    private String okLabel;
    private String cancelLabel;

    private final String dbPath;
    /**
     * Chosen in the constructor. loadJsDB queries it, so colseDB must come after the last script
     * lookup.
     */
    private SQLiteDatabase database ;
    
    public JsInterfaceWebLogin(Context c, WebView webView) {
        this.context = c;
        this.webView = webView;

        operationHolder.set("");
        
        okLabel =context.getString(R.string.btn_ok);
        cancelLabel =context.getString(R.string.btn_cancel);
        
        // A file named ap8.db in the app's private "download" directory takes priority and is
        // opened read-write with flags 0; otherwise the database comes from DatabaseHelper.
        File dbDir = c.getDir("download", Context.MODE_PRIVATE);
        File dbFile = new File(dbDir, "ap8.db");
        dbPath = dbFile.getAbsolutePath();
        colseDB();

        if( dbFile.exists()){
            database = SQLiteDatabase.openDatabase(dbPath, null, 0);                
        }else{
            DatabaseHelper helper = DatabaseHelper.getInstance(c);
            database= helper.getDatabase();
        }

    }
    
    public String getWiFiId(){
        return this.wifiId;
        
    }

    public String getOperation(){
        
        return this.operationHolder.get();        
    }
    public void setNextOperation(String operation){
        this.operationHolder.set(operation);
        
    }
    
    public void setLoadedJsFlag(boolean state){
        jsLoaded = state;
    }
    
    public void setData(String dataName, String dataValue) {
        try {
            params.put(dataName, dataValue);
        } catch (JSONException e) {
        }
    }

    /**
     * Writes empty strings for both the saved and the temporary number in the "wifi_weblogin"
     * preferences; commit writes them synchronously.
     */
    public void clearPhoneNumbe() {
        SharedPreferences settings = context.getSharedPreferences("wifi_weblogin", Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("phonenumber", "");
            editor.putString("temp_phone", "");
            editor.commit();  
        }
   
    }
    
    /**
     * Copies params "phonenum" into the saved number. If params has no such key, the JSONException
     * is swallowed and nothing is written.
     */
    public void savePhoneNumbe() {
        SharedPreferences settings = context.getSharedPreferences("wifi_weblogin", Context.MODE_PRIVATE);
        if (settings != null) {
            try {
                String phoneNum = params.getString("phonenum");
                
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("phonenumber", phoneNum);
                editor.commit();  
            } catch (JSONException e) {
            }
            
        }
   
    }
    
    /**
     * Works like savePhoneNumbe but stores under "temp_phone", which getPhoneNumber and
     * inputPhoneNumber never read.
     */
    public void saveTempPhoneNumbe() {
        SharedPreferences settings = context.getSharedPreferences("wifi_weblogin", Context.MODE_PRIVATE);
        if (settings != null) {
            try {
                String phoneNum = params.getString("phonenum");
                
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("temp_phone", phoneNum);
                editor.commit();  
            } catch (JSONException e) {
            }
            
        }
   
    }
    
    /**
     * Loads the saved number into params and reports it through callback.onPhoneNumber; nothing
     * happens when no number is saved. This call does not check callback for null, so setCallBack
     * must come first.
     */
    public void getPhoneNumber(){
        String phoneNum = "";
        SharedPreferences settings = context.getSharedPreferences("wifi_weblogin", Context.MODE_PRIVATE);
        if (settings != null) {
           phoneNum = settings.getString("phonenumber", "");
        }
        if(!StringUtils.isEmpty(phoneNum)){
            try {
                params.put("phonenum", phoneNum);
                callback.onPhoneNumber(phoneNum);
            } catch (JSONException e) {
            }
        }
    }
    
    /**
     * With a saved number the dialog is skipped: the number goes into params, the operation is
     * set, and the page's bootOperation runs with wifiId and actionName, so id "ab" and action
     * "login" give bootOperation("ab","login");. Without a saved number, showDialogEdit asks for
     * it under the key "phonenum".
     */
    public void inputPhoneNumber(String description, String actionName, String cbActionOnCancel){
        SharedPreferences settings = context.getSharedPreferences("wifi_weblogin", Context.MODE_PRIVATE);
        String phoneNum = "";
        if (settings != null) {
           phoneNum = settings.getString("phonenumber", "");
        }
        if(!StringUtils.isEmpty(phoneNum)){
            try {
                params.put("phonenum", phoneNum);
                operationHolder.set(actionName);
                String url = "bootOperation(\""
                        + wifiId + "\",\""
                        + actionName + "\");";
                loadJsString(url);
            } catch (JSONException e) {
            }
        }else{
            showDialogEdit(description,"phonenum",actionName,cbActionOnCancel);
        }
        
        
    }
    
    /**
     * Builds a one-field dialog. EditOkListener receives the field plus dataName and actionName,
     * and EditCancelListener receives the cancel action name. Any exception while building or
     * showing it is swallowed, so no dialog appears.
     */
    public void showDialogEdit(String description,String dataName,String actionName,String cbActionOnCancel){
        try{  
            LayoutInflater factory = LayoutInflater.from(context);  
            View edittextDialog = factory.inflate(R.layout.alert_dialog_edit,null);
            TextView desTextView = (TextView) edittextDialog.findViewById(R.id.alert_dialog_edit_des);
            EditText editText = (EditText)edittextDialog.findViewById(R.id.alert_dialog_edit_edit);

            desTextView.setText(description);
            
            AlertDialogBuilder2 builder = new AlertDialogBuilder2( context);
            builder.setView(edittextDialog).setPositiveButton(okLabel, new EditOkListener(this,editText,description,dataName,actionName,cbActionOnCancel))
                   .setNegativeButton(cancelLabel, new EditCancelListener(this,cbActionOnCancel))
                   ;
            
             builder.create().show();
        }catch(Exception e){
        }
    }
    
    /**
     * Two-field variant: the OK listener gets both key and field pairs, and the cancel listener
     * gets only cbActionOnCancel.
     */
    public void showDialog2Edit(String description1,String description2,String dataName1, String dataName2, String actionName,String cbActionOnCancel){
        try{  
            LayoutInflater factory = LayoutInflater.from(context);  
            View edittextDialog = factory.inflate(R.layout.alert_dialog_2edit,null);
            TextView desTextView1 = (TextView) edittextDialog.findViewById(R.id.alert_dialog_2edit_des1);
            EditText editText1 = (EditText)edittextDialog.findViewById(R.id.alert_dialog_2edit_edit1);
            TextView desTextView2 = (TextView) edittextDialog.findViewById(R.id.alert_dialog_2edit_des2);
            EditText editText2 = (EditText)edittextDialog.findViewById(R.id.alert_dialog_2edit_edit2);

            desTextView1.setText(description1);
            desTextView2.setText(description2);
            
            // The fields are empty until the dialog shows, so the OK listener reads them when pressed.
            AlertDialogBuilder2 builder = new AlertDialogBuilder2( context);
            builder.setView(edittextDialog).setPositiveButton(okLabel, new TwoEditOkListener(this,dataName1,editText1,dataName2,editText2,actionName))
                   .setNegativeButton(cancelLabel, new TwoEditCancelListener(this,cbActionOnCancel))
                   ;
            
             builder.create().show();
        }catch(Exception e){
        }
    }

    /**
     * Calls the page's authenticate with the MD5 of html; for null or empty html the argument is
     * an empty string instead of a hash.
     */
    public void getHtmlMd5(String html){
        String md5 = "";
        if(!StringUtils.isEmpty(html)){
            md5 = Md5Utils.md5(html);
        }
        String url = "javascript:authenticate(\""
                + md5 + "\")";
        
        webView.loadUrl(url);
    }
    
    /**
     * Passes a message to callback.onSmsReceived; it is dropped when no callback is set.
     */
    public void SMS(String from, String content){
        if(callback!=null){
            callback.onSmsReceived(from, content);
        }
        
    }
    
    public void LogSource(String source){
    }
    
    
    /**
     * Writes the page source to the download folder on external storage, named by its MD5, so
     * identical sources map to the same file, which is deleted and rewritten. Nothing happens when
     * storage is not mounted, write errors are ignored, and getBytes uses the platform default
     * charset.
     */
    public void saveSource(String source){
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
        
            String md5 = Md5Utils.md5(source);
            String fileName = Environment.getExternalStorageDirectory()
                    + "/download/"
                    + md5+".html";
            File file = new File(fileName);
            if(file.exists()){
                file.delete();
            }
            file.getParentFile().mkdirs();
            
            try {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(source.getBytes());
                fos.close();

            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
            
        }
        
    }
    
    public void colseDB(){
        
        if(database != null && database.isOpen()){
            database.close();
        }
        
    }
    
    /**
     * Injects wifitest.js from the private download directory when the file exists and is
     * non-empty, decoded as UTF-8. It runs only while external storage reports mounted, and read
     * errors are ignored.
     */
    public void loadTestJs(){

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            // Read from the app's own download folder, which no other app can write to.
            String fileName = context.getDir("download", Context.MODE_PRIVATE)
                    + "/"
                    + "wifitest"
                    + ".js";
            File file = new File(fileName);
            if(file.exists()){


                try {
                    FileInputStream fin = new FileInputStream(fileName);
                    // The buffer is sized from available(), and the file is read with a single
                    // read call.
                    int length = fin.available();
                    byte [] buffer = new byte[length];
                    fin.read(buffer);
                    String data = EncodingUtils.getString(buffer, "UTF-8");
                    fin.close();   
                    
                    if(!StringUtils.isEmpty(data)){
                        String url = "javascript:" +data + ";";
                        webView.loadUrl(url);
                        
                    }
                } catch (Exception e) {
                }
                
            }

        }
    
    }
    
    /**
     * Does the same lookup as loadJsWiFiId but drops the boolean result.
     */
    public void loadJsFromId(String jsId){
        loadJsWiFiId(jsId);
    }
    
    public boolean loadJsWiFiId(String wifiId){
        return loadJsDB(wifiId);
    }
    
    /**
     * Injects assets/injection_js/<jsId>.js. Lines are joined with no separator, so the script
     * must not depend on line breaks, for example through // comments. Returns false for a missing
     * asset, a read error or an empty file.
     */
    public boolean loadJsFile(String jsId){

        try {

            InputStream inStream = context.getResources().getAssets().open("injection_js/"+jsId+".js");
            InputStreamReader jsReader = new InputStreamReader(inStream);
            BufferedReader bufReader = new BufferedReader(jsReader);
            
            String line ="";
            String jsStr = "";
            while((line = bufReader.readLine()) != null){
                jsStr += line;
            }
            bufReader.close();
            
            if(!StringUtils.isEmpty(jsStr)){
                String url = "javascript:" +jsStr + ";";
                webView.loadUrl(url);
                return true;
            }
            
        } catch (Exception e) {
        }
        
        return false;
    }
    
    /**
     * Looks up the first js_injection row whose name equals wifiId and injects its jscode column.
     * It returns false when there is no row or the code is empty, and the database must still be
     * open.
     */
    public boolean loadJsDB(String wifiId){

        String jsCode = "";
        Cursor cursor = database.rawQuery("select * from js_injection where name=?", new String[]{wifiId});
        if(cursor.getCount() > 0){
            cursor.moveToNext();
            jsCode = cursor.getString(cursor.getColumnIndex("jscode"));
        }
        cursor.close();
        
        if(!StringUtils.isEmpty(jsCode)){
            String url = "javascript:" +jsCode + ";";
            webView.loadUrl(url);
            return true;
        }
        
        return false;
    }
    
    /**
     * Adds only the "javascript:" prefix; callers end their own statements with ";".
     */
    public void loadJsString(String jsCode){
        String url = "javascript:" +jsCode;
        webView.loadUrl(url);
    }
    
    /**
     * An empty id calls the page's bootOperation() with no arguments and changes no state.
     * Otherwise the id and operation are stored, the stored script is injected on the first call
     * only, and wifiOperation runs, so operation "login" loads javascript:wifiOperation("login");.
     * Values are spliced in without escaping, so they must not contain a double quote.
     */
    public void bootOperation(String wifiId,String operation){
        if(StringUtils.isEmpty(wifiId)){
            String url = "bootOperation();";
            loadJsString(url);
            
        }else{
            this.wifiId = wifiId;
            operationHolder.set(operation);
            
            if(!jsLoaded ){
                jsLoaded = true;
                loadJsWiFiId(wifiId);
            }
            
            String url = "wifiOperation(\""
                    + operation + "\");";
            loadJsString(url);

        }
        
    }
    
    /**
     * Fills a missing or empty "phonenum" from the saved number, which may itself be empty, then
     * calls the named page function with params as JSON, such as login({"phonenum":"123"});. A
     * JSON error skips the call.
     */
    public void needDataOperation(String operation){
        try {
            if(params.isNull("phonenum")
                    ||StringUtils.isEmpty(params.getString("phonenum"))
                    ){
                SharedPreferences settings = context.getSharedPreferences("wifi_weblogin", Context.MODE_PRIVATE);
                String phoneNum = settings.getString("phonenumber", "");
                params.put("phonenum", phoneNum);
            }
            String url = operation+"("+params.toString()+");";
            
            loadJsString(url);
        } catch (JSONException e) {
        }
        
    }
    
    /**
     * unknownId, fail and success each forward to the callback only when one is set.
     */
    public void unknownId(){
        if(callback!=null){
            callback.onUnknownId();
        }
    }
    
    public void fail(){
        if(callback!=null){
            callback.onFail();
        }
    }

    public void success(){
        if(callback!=null){
            callback.onSuccess();
        }
    }
    /**
     * Uses the same dialog as the phone prompt but stores the value under "psw" and never reads a
     * saved value first.
     */
    public void inputPassword(String description, String actionName, String cbActionOnCancel){
        showDialogEdit(description, "psw", actionName, cbActionOnCancel);
    }
    
    public void setCallBack(WebLoginCallback callback){
        this.callback = callback;
    }
    
    
    /**
     * Reloads the stored URL with an rnd parameter set to the current millis, so each load
     * differs. It uses "?" when the URL has no query and "&" otherwise, and does nothing when no
     * URL is set.
     */
    public void reloadUrl(){
        
        if(!StringUtils.isEmpty(url)){
            long rnd = System.currentTimeMillis();
            if(url.indexOf("?") ==-1){
                webView.loadUrl(url+"?rnd="+rnd);
            }else{
                webView.loadUrl(url+"&rnd="+rnd);
            }
        }
    }
    
    public void setUrl(String url){
        this.url = url;
    }
}
