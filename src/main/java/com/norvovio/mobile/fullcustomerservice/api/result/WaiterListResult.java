/*
 * The waiters a chat can be handed to. ChatActivity passes data to CustomerListDialog, then
 * transfers the chat to the picked entry's openid and names that waiter by nickname in the note.
 */
package com.norvovio.mobile.fullcustomerservice.api.result;

import java.util.List;

public class WaiterListResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String openid;
        private String nickname;
        private String avartar;
        private String zhuangtai;

        public String getOpenid() {
            return openid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvartar() {
            return avartar;
        }

        public String getZhuangtai() {
            return zhuangtai;
        }
    }
}
