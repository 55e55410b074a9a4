package cn.calsaza.nativeui.server.client;

import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.service.HNService;

/**
 * Client of the site's general endpoints. Each method starts one request and reports through its
 * HNCallback: state 100 is success, any other state fails with the server's message.
 */
public class HNClientFactory extends BaseServerClient {
    private final HNService mService;

    public HNClientFactory() {
        mService = createRetrofit().create(HNService.class);
    }
}
