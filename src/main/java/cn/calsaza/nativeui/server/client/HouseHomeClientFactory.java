package cn.calsaza.nativeui.server.client;

import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.service.HouseHomeService;

/**
 * Client of the site's house module endpoints.
 */
public class HouseHomeClientFactory extends BaseServerClient {
    private final HouseHomeService mService;

    public HouseHomeClientFactory() {
        mService = createRetrofit().create(HouseHomeService.class);
    }
}
