package com.veltatra.client.ads.internals.adviews.banner;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veltatra.client.ads.internals.proto.MobileAdProto530.Ad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoopingRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> shown = new ArrayList<>();
    private final ImageCycleViewListener listener = new ImageCycleViewListener() {
        public void displayImage(Ad ad, ImageView imageView) { shown.add(ad.getAdKey()); }
        public void onImageClick(int position, Ad ad, View imageView) { }
    };

    private InfiniteAdapter adapter(InfiniteViewPager pager) {
        InfiniteAdapter adapter = new InfiniteAdapter(context, listener, pager, false);
        adapter.setDataList(Arrays.asList(Ad.newBuilder().setAdKey("a").build(),
                Ad.newBuilder().setAdKey("b").build(), Ad.newBuilder().setAdKey("c").build()));
        return adapter;
    }

    @Test
    public void positionsStayInTheMiddleCopies() {
        InfiniteViewPager pager = new InfiniteViewPager(context);
        pager.setAdapter(adapter(pager));
        // Three ads fill five copies, 15 pages.
        assertEquals(15, pager.getAdapter().getCount());
        assertEquals(3, InfiniteViewPager.PositionHelper.getStartPosition(pager));
        assertEquals(11, InfiniteViewPager.PositionHelper.getEndPosition(pager));
        // A page's ad is its index mod 3: page 9 gives 0, page 5 gives 2.
        assertEquals(0, InfiniteViewPager.PositionHelper.getFakeFromReal(pager, 9));
        assertEquals(2, InfiniteViewPager.PositionHelper.getFakeFromReal(pager, 5));
        // Pages outside 3 to 11 map six pages inward: 12 goes to 6, and 2 goes to 8.
        assertEquals(6, InfiniteViewPager.PositionHelper.getRealPositon(pager, 12));
        assertEquals(8, InfiniteViewPager.PositionHelper.getRealPositon(pager, 2));
    }

    @Test
    public void destroyedPagesAreReusedForOtherAds() {
        // No pager is needed to build and drop pages.
        InfiniteAdapter adapter = adapter(null);
        FrameLayout container = new FrameLayout(context);
        Object page = adapter.instantiateItem(container, 7);
        adapter.destroyItem(container, 7, page);
        assertEquals(0, container.getChildCount());
        // The page built for 7 (ad b) is reused for 9 (ad a) and filled again.
        assertSame(page, adapter.instantiateItem(container, 9));
        assertEquals(Arrays.asList("b", "a"), shown);
        // With the scrap empty again, page 10 gets a fresh view.
        assertNotSame(page, adapter.instantiateItem(container, 10));

        ViewRecycler recycler = new ViewRecycler();
        recycler.setViewTypeCount(1);
        View a = new View(context), b = new View(context), c = new View(context);
        recycler.addScrapView(a, 2, 0);
        recycler.addScrapView(b, 7, 0);
        recycler.addScrapView(c, 4, 0);
        // A scrap view kept for the requested position comes first; otherwise the most recently
        // added view goes out first.
        assertSame(c, recycler.getScrapView(4, 0));
        assertSame(b, recycler.getScrapView(1, 0));
        assertSame(a, recycler.getScrapView(1, 0));
        assertNull(recycler.getScrapView(1, 0));
        recycler.addScrapView(a, 2, 0);
        recycler.moveActiveViewsToScrap();
        // After moveActiveViewsToScrap, the view scrapped at 2 is no longer handed out.
        assertNull(recycler.getScrapView(2, 0));
    }
}
