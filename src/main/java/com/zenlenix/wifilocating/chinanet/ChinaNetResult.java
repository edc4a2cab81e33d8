package com.zenlenix.wifilocating.chinanet;

final class ChinaNetResult {
    int flag;
    String account;
    String password;
    int total;
    int remain;
    String authUrl;
    String nextOpenTime;

    private ChinaNetResult() {
    }

    /**
     * The byte argument is ignored; this only exposes the private constructor.
     */
    ChinaNetResult(byte b) {
        this();
    }
}
