/*
 * Stand-in for the sign-in SDK (a sign-in service, not rebuilt here): the sign-in request and the
 * answer that carries the access token.
 */
package com.tencent.ibg.joox.opensdk.model;

import java.util.ArrayList;
import java.util.List;

public class AuthModel {

    public static class Req extends BaseReq {

        public String state;

        public String activityClass;

        public List<String> scope = new ArrayList<>();

        public void setScope(List<String> scope) {
            this.scope = scope;
        }
    }

    public static class Resp extends BaseResp {

        public String access_token;

        /**
         * Seconds from now.
         */
        public long expires_in;
    }
}
