/*
 * Extends ViewPager with button-driven paging, per-position callbacks and a switch that turns off
 * swipe paging. setOnPageChangeListener wraps a PageChangeListener so every page selection also
 * fires onFirstPage, onLastPage or onMiddlePage; bindTitles, setImageTitle and setupNavigation
 * each register such a listener. setupNavigation attaches NextClickListener and
 * PreviousClickListener to two buttons, and on the last page swaps in a Next listener that runs
 * the caller's action once the current RegisterStepFragment is valid. Button-driven moves go
 * through nextPage and previousPage, which stay within the adapter's bounds.
 */
package com.zennera.wheresmystaff.lib_zennera.androidz.ui.views.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.logview.RegisterStepFragment;
import app.image.ImageSwitcher;
import app.pager.FragmentAdapter;

public class RegisterViewPager extends ViewPager
{
    private Button nextButton;
    private Button previousButton;

    /**
     * No-op hooks; subclasses override only the position cases they need, and they are called only
     * through setOnPageChangeListener below.
     */
    public static class PageChangeListener extends SimpleOnPageChangeListener
    {
        public void onFirstPage()
        {
        }

        public void onLastPage()
        {
        }

        public void onMiddlePage(int position)
        {
        }
    }

    private class PreviousClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            RegisterViewPager.this.previousPage();
        }
    }

    private class NextClickListener
            implements View.OnClickListener
    {
        /**
         * Null unless built with a listener; when null, a valid step simply pages forward.
         */
        View.OnClickListener wrappedListener;

        public NextClickListener() {
        }

        public NextClickListener(View.OnClickListener listener)
        {
            this.wrappedListener = listener;
        }

        @Override
        public void onClick(View view)
        {
            // Requires the adapter to be a FragmentAdapter; any other adapter makes this cast
            // throw.
            Fragment fragment = ((FragmentAdapter)RegisterViewPager.this.getAdapter()).getFragment(RegisterViewPager.this.getCurrentItem());
            // A step fragment has to accept its input before the pager moves on
            if ((fragment instanceof RegisterStepFragment))
            {
                RegisterStepFragment step = (RegisterStepFragment)fragment;
                if (!step.isValid())
                {
                    // An invalid step blocks both paging and the wrapped action.
                    return;
                }
                // A wrapped listener replaces paging only when the current page is a valid
                // RegisterStepFragment; other pages just call nextPage.
                if (this.wrappedListener != null)
                {
                    this.wrappedListener.onClick(view);
                    return;
                }
            }
            RegisterViewPager.this.nextPage();
        }
    }

    private boolean pagingEnabled = true;

    public RegisterViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public boolean nextPage()
    {
        // Example: on item 2 of 3 pages, i is 3, which is not below the count, so nothing moves
        // and false is returned.
        int i = 1 + getCurrentItem();
        if (i < getAdapter().getCount())
        {
            setCurrentItem(i);
            return true;
        }
        return false;
    }

    public boolean previousPage()
    {
        // Refuses to go below item 0; returns whether the page changed.
        int i = getCurrentItem() - 1;
        if (i >= 0)
        {
            setCurrentItem(i);
            return true;
        }
        return false;
    }

    public void bindTitles(final TextView titleView, final String[] titles)
    {
        setOnPageChangeListener(new PageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                // The modulo lets fewer titles than pages repeat: with 3 titles, page 4 shows
                // titles[1]. An empty array would make the modulo throw.
                titleView.setText(titles[(position % titles.length)]);
            }
        });
    }

    /**
     * The label and the action are applied on the last page only; the first and middle pages
     * restore the "Next" text and normal paging.
     */
    public void setupNavigation(Button next, Button previous, final CharSequence lastPageLabel, final View.OnClickListener lastPageAction)
    {
        // Kept in fields because the page listener below updates these buttons on later page
        // changes.
        this.nextButton = next;
        this.previousButton = previous;
        next.setOnClickListener(new NextClickListener());
        this.previousButton.setOnClickListener(new PreviousClickListener());
        // Visibility and labels change only when a page is selected, not during this call, so the
        // buttons keep their current state until then.
        setOnPageChangeListener(new PageChangeListener()
        {
            @Override
            public void onFirstPage()
            {
                super.onFirstPage();
                RegisterViewPager.this.nextButton.setVisibility(View.VISIBLE);
                RegisterViewPager.this.previousButton.setVisibility(View.GONE);
                // Coming back from the last page, as with two pages, restores normal paging.
                RegisterViewPager.this.nextButton.setOnClickListener(new RegisterViewPager.NextClickListener());
                RegisterViewPager.this.nextButton.setText("Next");
            }

            @Override
            public void onLastPage()
            {
                super.onLastPage();
                // Button visibility is left as the previous page set it.
                RegisterViewPager.this.nextButton.setText(lastPageLabel);
                RegisterViewPager.this.nextButton.setOnClickListener(new RegisterViewPager.NextClickListener(lastPageAction));
            }

            @Override
            public void onMiddlePage(int position)
            {
                super.onMiddlePage(position);
                RegisterViewPager.this.nextButton.setVisibility(View.VISIBLE);
                RegisterViewPager.this.previousButton.setVisibility(View.VISIBLE);
                RegisterViewPager.this.nextButton.setOnClickListener(new RegisterViewPager.NextClickListener());
                RegisterViewPager.this.nextButton.setText("Next");
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // With paging disabled, no swipe is intercepted or handled, while nextPage and
        // previousPage still move the pager through setCurrentItem.
        return (this.pagingEnabled) && (super.onInterceptTouchEvent(event));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return (this.pagingEnabled) && (super.onTouchEvent(event));
    }

    public void setImageTitle(final ImageSwitcher imageSwitcher)
    {
        // Shows the current page's image at once, since the listener only reacts to later
        // selections.
        imageSwitcher.show(getCurrentItem());
        setOnPageChangeListener(new PageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                imageSwitcher.show(position);
            }
        });
    }

    public void setOnPageChangeListener(final PageChangeListener pageChangeListener)
    {
        // Adds rather than replaces: each call registers another listener, so calling several of
        // the setup methods makes all of them react.
        addOnPageChangeListener(new OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int position)
            {
                pageChangeListener.onPageScrollStateChanged(position);
            }

            @Override
            public void onPageSelected(int position)
            {
                pageChangeListener.onPageSelected(position);
                // Position 0 is tested first, so with a single page only onFirstPage runs. With 4
                // pages: 0 is first, 3 is last, and 1 and 2 are middle.
                if (position == 0)
                {
                    pageChangeListener.onFirstPage();
                    return;
                }
                if (position == -1 + RegisterViewPager.this.getAdapter().getCount())
                {
                    pageChangeListener.onLastPage();
                    return;
                }
                pageChangeListener.onMiddlePage(position);
            }
        });
    }

    public void setPagingEnabled(boolean enabled)
    {
        // Only touch paging is affected; see onInterceptTouchEvent and onTouchEvent.
        this.pagingEnabled = enabled;
    }
}
