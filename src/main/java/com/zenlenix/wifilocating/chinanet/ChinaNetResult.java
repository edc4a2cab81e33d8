package com.zenlenix.wifilocating.chinanet;

/**
 * Plain holder for one account-query reply, passed as a message's obj.
 */
final class ChinaNetResult {
    int flag;
    String account;
    String password;
    int total;
    int remain;
    String authUrl;
    String nextOpenTime;
}
