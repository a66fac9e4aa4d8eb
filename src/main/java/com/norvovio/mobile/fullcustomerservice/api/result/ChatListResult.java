/*
 * Holds a list of chat rows with a total count beside it. The JSON is mapped by field name, so
 * each field must keep its response key's spelling, avartar included.
 */
package com.norvovio.mobile.fullcustomerservice.api.result;

import java.util.List;

public class ChatListResult {
    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One customer's chat in the list. ChatActivity rebuilds one from the room_data extra, so
     * these fields are that extra's keys as well.
     */
    public static class ListBean {
        private String khopenid;
        private String khname;
        private String lastword;
        private long lasttime;
        private int ifread;
        private String avartar;
        private String jsonid;

        public String getKhopenid() {
            return khopenid;
        }

        public String getKhname() {
            return khname;
        }

        public String getLastword() {
            return lastword;
        }

        public long getLasttime() {
            return lasttime;
        }

        public int getIfread() {
            return ifread;
        }

        public String getAvartar() {
            return avartar;
        }

        public String getJsonid() {
            return jsonid;
        }
    }
}
