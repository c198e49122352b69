package com.wdtc.cs.b;

// Stand-in for the WDTC ad SDK's ad (not served here): what an ad shows and where it leads.
public class WDTCInfo {
    private final String adid;
    private final String adDetail;
    private final String adDetailURL;
    private final String adMaterialURL;
    private final String extend;

    public WDTCInfo(String adid, String adDetail, String adDetailURL, String adMaterialURL, String extend) {
        this.adid = adid;
        this.adDetail = adDetail;
        this.adDetailURL = adDetailURL;
        this.adMaterialURL = adMaterialURL;
        this.extend = extend;
    }

    public String getAdid() {
        return adid;
    }

    public String getAdDetail() {
        return adDetail;
    }

    public String getAdDetailURL() {
        return adDetailURL;
    }

    public String getAdMaterialURL() {
        return adMaterialURL;
    }

    public String getExtend() {
        return extend;
    }
}
