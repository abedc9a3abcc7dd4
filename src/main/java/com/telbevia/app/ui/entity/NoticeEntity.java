/*
 * Plain data holder for one notice, with four String fields each read and written through a getter
 * and setter. PurchaseFragment fills instances from the GetGongGao response with Gson, then uses
 * the first one's id and gonggaobiaoti and posts it as a sticky EventBus event.
 */
package com.telbevia.app.ui.entity;

public class NoticeEntity {
    private String gonggaobiaoti;
    private String gonggaoneirong;
    /**
     * PurchaseFragment sends this value as ggid, both for the goods and dialog requests and for
     * the notice web page.
     */
    private String id;
    private String tongyipeisongdizhi;

    public String getGonggaobiaoti() {
        return gonggaobiaoti;
    }

    public void setGonggaobiaoti(String gonggaobiaoti) {
        this.gonggaobiaoti = gonggaobiaoti;
    }

    public String getGonggaoneirong() {
        return gonggaoneirong;
    }

    public void setGonggaoneirong(String gonggaoneirong) {
        this.gonggaoneirong = gonggaoneirong;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTongyipeisongdizhi() {
        return tongyipeisongdizhi;
    }

    public void setTongyipeisongdizhi(String tongyipeisongdizhi) {
        this.tongyipeisongdizhi = tongyipeisongdizhi;
    }
}
