// Stand-in for the Xianwan game-wall SDK (com.xianwan.sdklibrary): what the wall page is opened with.
package com.xianwan.sdklibrary.helper;

public class XWADPageConfig {
    public final String userId;
    public final int pageType;
    public final String msaOAID;
    public final String cnOAID;

    private XWADPageConfig(Builder b) {
        userId = b.userId;
        pageType = b.pageType;
        msaOAID = b.msaOAID;
        cnOAID = b.cnOAID;
    }

    public static class Builder {
        private final String userId;
        private int pageType;
        private String msaOAID;
        private String cnOAID;

        public Builder(String userId) {
            this.userId = userId;
        }

        public Builder pageType(int pageType) {
            this.pageType = pageType;
            return this;
        }

        public Builder msaOAID(String msaOAID) {
            this.msaOAID = msaOAID;
            return this;
        }

        public Builder cnOAID(String cnOAID) {
            this.cnOAID = cnOAID;
            return this;
        }

        public XWADPageConfig build() {
            return new XWADPageConfig(this);
        }
    }
}
