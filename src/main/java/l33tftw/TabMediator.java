/*
 * Wraps a TabLayoutMediator that keeps a TabLayout's tabs in step with a ViewPager2. The strategy
 * sets up each tab, and autoRefresh makes the tabs rebuild when the pager's adapter data changes.
 */
package l33tftw;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/** TabLayoutMediator, handed on to. */
public final class TabMediator {
    private final TabLayoutMediator mediator;

    public TabMediator(TabLayout tabs, ViewPager2 pager, boolean autoRefresh,
                       TabLayoutMediator.TabConfigurationStrategy strategy) {
        mediator = new TabLayoutMediator(tabs, pager, autoRefresh, strategy);
    }

    public void attach() {
        // The pager must already have its adapter before attach, or TabLayoutMediator throws.
        mediator.attach();
    }
}
