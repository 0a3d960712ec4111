/*
 * Package-private holder for the values of one outgoing ad request, including device, ad unit,
 * location, user details, signature, channel and version.
 */
package com.obrobex.videoview;

class PostValue {
        String id;
        boolean is_test;
        Device device;
        Adunit adunit;
        Geo geo;
        UserInfo user_info;
        String auth_signature;
        String channel;
        String version;

        /**
         * Each argument is stored as given, with no null checks or copies, so callers must pass
         * the nested objects fully built.
         */
        protected PostValue(String id, boolean is_test, Device device, Adunit adunit, Geo geo, UserInfo user_info, String auth_signature, String channel, String version) {
            this.id = id;
            this.is_test = is_test;
            this.device = device;
            this.adunit = adunit;
            this.geo = geo;
            this.user_info = user_info;
            this.auth_signature = auth_signature;
            this.channel = channel;
            this.version = version;
        }
}
