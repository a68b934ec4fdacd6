package com.weltetor.app.common.net.bean;

import java.util.ArrayList;
import java.util.List;

/** Ad settings per ad type and page; userList holds one value per user kind (0 normal, 1 VIP). */
public class TaskConfigBean {
    public List<AdTypeConfigListDTO> adTypeConfigList = new ArrayList<>();

    public static class AdTypeConfigListDTO {
        public String flag;
        public String name;
        public List<AdPageConfigListDTO> adPageConfigList = new ArrayList<>();

        public static class AdPageConfigListDTO {
            public String flag;
            public List<UserListDTO> userList = new ArrayList<>();

            public static class UserListDTO {
                public String value;
            }
        }
    }
}
