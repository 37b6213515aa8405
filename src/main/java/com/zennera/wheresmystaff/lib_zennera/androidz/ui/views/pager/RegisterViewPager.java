package com.zennera.wheresmystaff.lib_zennera.androidz.ui.views.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.logview.BaseLogFragment;
import app.image.ImageSwitcher;
import app.pager.FragmentAdapter;

/**
 * Step pager with Next and Previous buttons, per-page titles and switchable swipe paging.
 */
public class RegisterViewPager extends ViewPager
{
    private Button nextButton;
    private Button previousButton;

    /**
     * Adds first, last and middle page callbacks on top of the usual page events;
     * setOnPageChangeListener dispatches them.
     */
    public static class PageChangeListener extends SimpleOnPageChangeListener
    {
        public void onFirstPage()
        {
        }

        public void onLastPage()
        {
        }

        public void onMiddlePage(int paramInt)
        {
        }
    }

    private class PreviousClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View paramView)
        {
            RegisterViewPager.this.previousPage();
        }
    }

    /**
     * Next button handler; with a wrapped listener it handles the last page's final action instead
     * of paging.
     */
    private class NextClickListener
            implements View.OnClickListener
    {
        View.OnClickListener wrappedListener;

        public NextClickListener() {
        }

        public NextClickListener(View.OnClickListener paramView)
        {
            this.wrappedListener = paramView;
        }

        @Override
        public void onClick(View paramView)
        {
            // Assumes the adapter is a FragmentAdapter; any other adapter fails this cast.
            Fragment localFragment = ((FragmentAdapter)RegisterViewPager.this.getAdapter()).getFragment(RegisterViewPager.this.getCurrentItem());
            // A step fragment has to accept its input before the pager moves on
            if ((localFragment instanceof BaseLogFragment))
            {
                BaseLogFragment localStepFragment = (BaseLogFragment)localFragment;
                if (!localStepFragment.isBusy())
                {
                    return;
                }
                // A wrapped listener replaces paging only when the current page is a valid
                // BaseLogFragment; other pages just call nextPage.
                if (this.wrappedListener != null)
                {
                    this.wrappedListener.onClick(paramView);
                    return;
                }
            }
            RegisterViewPager.this.nextPage();
        }
    }

    private boolean pagingEnabled = true;

    public RegisterViewPager(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public boolean nextPage()
    {
        // Returns false on the last page and leaves the position unchanged.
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
        // Returns false on the first page and leaves the position unchanged.
        int i = getCurrentItem() - 1;
        if (i >= 0)
        {
            setCurrentItem(i);
            return true;
        }
        return false;
    }

    public void bindTitles(final TextView paramTextView, final String[] paramArrayOfString)
    {
        // Each setOnPageChangeListener call adds a listener, so titles, navigation and image
        // updates all run together.
        setOnPageChangeListener(new PageChangeListener()
        {
            @Override
            public void onPageSelected(int paramAnonymousInt)
            {
                super.onPageSelected(paramAnonymousInt);
                // The modulo reuses titles when there are more pages than titles, e.g. page 4 with
                // 3 titles shows title 1. An empty array throws.
                paramTextView.setText(paramArrayOfString[(paramAnonymousInt % paramArrayOfString.length)]);
            }
        });
    }

    /**
     * The label and the action are applied on the last page only; the first and middle pages
     * restore the "Next" text and normal paging.
     */
    public void setupNavigation(Button paramButton1, Button paramButton2, final CharSequence paramCharSequence, final View.OnClickListener paramView)
    {
        this.nextButton = paramButton1;
        this.previousButton = paramButton2;
        // Buttons are only updated on page selection, so the state shown before the first change
        // is whatever the layout set.
        paramButton1.setOnClickListener(new NextClickListener());
        this.previousButton.setOnClickListener(new PreviousClickListener());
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
                RegisterViewPager.this.nextButton.setText(paramCharSequence);
                RegisterViewPager.this.nextButton.setOnClickListener(new RegisterViewPager.NextClickListener(paramView));
            }

            @Override
            public void onMiddlePage(int paramAnonymousInt)
            {
                super.onMiddlePage(paramAnonymousInt);
                RegisterViewPager.this.nextButton.setVisibility(View.VISIBLE);
                RegisterViewPager.this.previousButton.setVisibility(View.VISIBLE);
                RegisterViewPager.this.nextButton.setOnClickListener(new RegisterViewPager.NextClickListener());
                Button localButton = RegisterViewPager.this.nextButton;
                CharSequence localCharSequence = "Next";
                localButton.setText(localCharSequence);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
    {
        // With paging off, swipes are ignored in both the intercept and the touch pass, so only
        // the buttons can change pages.
        return (this.pagingEnabled) && (super.onInterceptTouchEvent(paramMotionEvent));
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        return (this.pagingEnabled) && (super.onTouchEvent(paramMotionEvent));
    }

    public void setImageTitle(final ImageSwitcher imageSwitcher)
    {
        // Shows the current page straight away, since the listener only fires on later changes.
        imageSwitcher.show(getCurrentItem());
        setOnPageChangeListener(new PageChangeListener()
        {
            @Override
            public void onPageSelected(int paramAnonymousInt)
            {
                super.onPageSelected(paramAnonymousInt);
                imageSwitcher.show(paramAnonymousInt);
            }
        });
    }

    /**
     * Adds a listener and never replaces one. Page 0 counts as first even when it is also the last
     * page, so a one-page adapter never gets onLastPage.
     */
    public void setOnPageChangeListener(final PageChangeListener pageChangeListener)
    {
        addOnPageChangeListener(new OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int paramAnonymousInt1, float paramAnonymousFloat, int paramAnonymousInt2)
            {
                pageChangeListener.onPageScrolled(paramAnonymousInt1, paramAnonymousFloat, paramAnonymousInt2);
            }

            @Override
            public void onPageScrollStateChanged(int paramAnonymousInt)
            {
                pageChangeListener.onPageScrollStateChanged(paramAnonymousInt);
            }

            @Override
            public void onPageSelected(int paramAnonymousInt)
            {
                pageChangeListener.onPageSelected(paramAnonymousInt);
                if (paramAnonymousInt == 0)
                {
                    pageChangeListener.onFirstPage();
                    return;
                }
                if (paramAnonymousInt == -1 + RegisterViewPager.this.getAdapter().getCount())
                {
                    pageChangeListener.onLastPage();
                    return;
                }
                pageChangeListener.onMiddlePage(paramAnonymousInt);
            }
        });
    }

    public void setPagingEnabled(boolean paramBoolean)
    {
        this.pagingEnabled = paramBoolean;
    }
}
