/*
 * A chat's messages in list order. ChatActivity turns each one into a sender label plus keyword,
 * and rebuilds its rows from getList on every load.
 */
package com.norvovio.mobile.fullcustomerservice.api.result;

import java.util.List;

public class HistoryResult {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String kfname;
        private String keyword;

        public String getKfname() {
            return kfname;
        }

        public String getKeyword() {
            return keyword;
        }
    }
}
