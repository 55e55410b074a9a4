/*
 * Calls the network client factories against the server that StandIn.server() prepares before each
 * test. It checks that answers are parsed into the response types and that refusals reach onFail
 * with their code and message. Each call hands in a callback that records the result in one of two
 * shared AtomicReferences. await then waits until either reference is set, and the test casts and
 * inspects the stored value. The references keep their values for the whole test, so a second call
 * in one test needs the earlier value cleared first.
 */
package cn.calsaza.nativeui.server.client;

import cn.calsaza.StandIn;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.PageRecommendResoldStoreResp;
import cn.calsaza.nativeui.server.resp.SingleBanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SiteClientTest {
    /**
     * Holds whatever onSuccess received. It is typed Object so that one field serves every
     * response type, and each test casts it to what it expects.
     */
    private final AtomicReference<Object> success = new AtomicReference<>();
    private final AtomicReference<HNError> failure = new AtomicReference<>();

    @Before
    public void setUp() {
        StandIn.server();
    }

    /**
     * Generic, so the same recorder fits each factory method's callback type, with T inferred from
     * the call site.
     */
    private <T> HNCallback<T, HNError> callback() {
        return new HNCallback<T, HNError>() {
            @Override
            public void onSuccess(T t) {
                success.set(t);
            }

            @Override
            public void onFail(HNError error) {
                failure.set(error);
            }
        };
    }

    /**
     * Returns once either reference is non-null, so it cannot tell a fresh answer from one left by
     * an earlier call in the same test.
     */
    private void await() {
        StandIn.await(() -> success.get() != null || failure.get() != null);
    }

    @Test
    public void homeBListIsParsedForTheCity() {
        new HomeBClientFactory().getTopFourImgCellAds(1, callback());
        await();
        @SuppressWarnings("unchecked")
        List<ImageAdResp> ads = (List<ImageAdResp>) success.get();
        assertEquals(4, ads.size());
        assertTrue(ads.get(0).getImgUrl().endsWith(".png"));
        assertNotNull(ads.get(0).getLink());
    }

    @Test
    public void homeBSingleBannerIsParsed() {
        new HomeBClientFactory().getShopSingleBanner(1, callback());
        await();
        assertTrue(((SingleBanner) success.get()).getImgUrl().endsWith(".png"));
    }

    @Test
    public void resoldInfoArrayIsParsedAsList() {
        new ResoldHomeClientFactory().getFuncNavList(callback());
        await();
        @SuppressWarnings("unchecked")
        List<NavFuncResp> funcs = (List<NavFuncResp>) success.get();
        assertFalse(funcs.isEmpty());
        assertNotNull(funcs.get(0).getName());
    }

    @Test
    public void resoldPageCarriesPageInfo() {
        new ResoldHomeClientFactory().getRecommendStoreList(1, 2, callback());
        await();
        PageRecommendResoldStoreResp page = (PageRecommendResoldStoreResp) success.get();
        // The second argument shows up as the current page, and the server reports two pages in
        // all, so this last page holds a single item.
        assertEquals(2, page.getPageInfo().getCurrentPage());
        assertEquals(2, page.getPageInfo().getTotalPage());
        assertEquals(1, page.getList().size());
    }

    @Test
    public void refusalReachesOnFailWithStateAndReason() {
        new HomeBClientFactory().getDecorationSingleBanner(2, callback());
        await();
        assertEquals(101, failure.get().code());
        assertEquals("no banner", failure.get().msg());
        // Cleared so the next await waits for the second call's answer instead of returning at
        // once on the first failure.
        failure.set(null);
        new ResoldHomeClientFactory().getTopNewsList(9, callback());
        await();
        assertEquals(101, failure.get().code());
        assertEquals("unknown city", failure.get().msg());
    }
}
