// Stand-in data for the Pangle short-drama SDK: the small catalog of dramas the stand-in serves.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DJXCatalog {
    /** id, title, total, type, desc, cover, status (1 finished, 0 running), episode length in s. */
    public static final List<DJXDrama> DRAMAS = new ArrayList<>(Arrays.asList(
            new DJXDrama(1001, "逆风归来", 60, "都市", "被逐出家门的长子十年后归来", "http://127.0.0.1/cover/1001.jpg", 1, 95),
            new DJXDrama(1002, "长安月下", 80, "古装", "女医官卷入宫廷旧案", "http://127.0.0.1/cover/1002.jpg", 1, 120),
            new DJXDrama(1003, "重启十八岁", 40, "青春", "", "http://127.0.0.1/cover/1003.jpg", 0, 80),
            new DJXDrama(1004, "小小掌柜", 3, "萌宝", "五岁女孩接手面馆", "http://127.0.0.1/cover/1004.jpg", 1, 60)));

    private DJXCatalog() {
    }

    public static DJXDrama find(long id) {
        for (DJXDrama d : DRAMAS) {
            if (d.id == id) return d;
        }
        return null;
    }
}
