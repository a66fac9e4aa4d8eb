/*
 * Holds a list of services with a count beside it. The fields keep the response's key spellings,
 * ToUserName capitalised and head_img with an underscore, because they are matched by name.
 */
package com.norvovio.mobile.fullcustomerservice.api.result;

import java.util.List;

public class ServiceListResult {
    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String name;
        private String head_img;
        private String ToUserName;

        public String getName() {
            return name;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getToUserName() {
            return ToUserName;
        }
    }
}
