/*
 * Gives the shape of personnel rows. UserRows carries a user's avatar, name, company, post and
 * list of centre roles. CenterRoleInfoList is one role, whose name CenterRoleInfoAdapter shows.
 * The outer class has no fields of its own.
 */
package com.zenbevia.acaide.sensory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QcCenterUserListBean implements Serializable {

    public static class UserRows implements Serializable {
        private String avatar;
        /**
         * Empty by default, so a user without roles yields an empty nested list rather than null.
         */
        private List<CenterRoleInfoList> centerRoleInfoList = new ArrayList<>();
        private String cnName;
        private String comName;
        private String postName;

        public String getAvatar() {
            return avatar;
        }

        public List<CenterRoleInfoList> getCenterRoleInfoList() {
            return centerRoleInfoList;
        }

        public String getCnName() {
            return cnName;
        }

        public String getComName() {
            return comName;
        }

        public String getPostName() {
            return postName;
        }

        public static class CenterRoleInfoList implements Serializable {
            private String roleName;

            public String getRoleName() {
                return roleName;
            }
        }
    }
}
