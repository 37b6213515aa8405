/*
 * Collects a notification's message, colors, flags, enter animation and delay through chained
 * setters, then hands them to a FragmentHost in one of three ways, each posted with a Handler
 * after delayMillis. display and displayWithCallback put the builder itself into the host's
 * arguments under "data" and call show. applyStyleThenClose copies the style into the host's view
 * model at once and closes the host after the delay, while applyStyleWhenReady copies it only
 * after the delay. The builder travels as a Parcelable, so the write and read orders must stay
 * identical.
 */
package com.zennera.wheresmystaff.ui.builders;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import com.zennera.wheresmystaff.R;

import notification.FragmentHost;

public class NotificationFragmentBuilder implements Parcelable {

    /**
     * Host that every scheduled action targets. It is not written to the parcel, so an instance
     * rebuilt from a Parcel holds null here.
     */
    private FragmentHost fragment;
    private String message;
    /**
     * With no color setter called, the notification shows white text on black.
     */
    private int backgroundColor = Color.BLACK;
    private int textColor = Color.WHITE;
    private boolean closable = false;
    private boolean animated = false;
    private boolean shadowed = false;
    private boolean cancelable = false;
    private int enterAnimation = R.anim.enter;
    /**
     * Zero unless setDelayMillis is called; even zero defers the work to a later pass of the
     * looper rather than running it inline. Not written to the parcel, so a rebuilt instance holds
     * 0.
     */
    private int delayMillis;

    public NotificationFragmentBuilder(FragmentHost fragment) {
        this.fragment = fragment;
    }

    public static final Parcelable.Creator<NotificationFragmentBuilder> CREATOR = new Parcelable.Creator<NotificationFragmentBuilder>() {
        @Override
        public NotificationFragmentBuilder createFromParcel(Parcel source) {
            return new NotificationFragmentBuilder(source);
        }

        @Override
        public NotificationFragmentBuilder[] newArray(int size) {
            return new NotificationFragmentBuilder[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them: string, two ints, four flag
     * bytes, int. Any change on one side must be mirrored on the other. A flag comes back true for
     * any nonzero byte.
     */
    protected NotificationFragmentBuilder(Parcel in) {
        this.message = in.readString();
        this.backgroundColor = in.readInt();
        this.textColor = in.readInt();
        this.closable = in.readByte() != 0;
        this.animated = in.readByte() != 0;
        this.shadowed = in.readByte() != 0;
        this.cancelable = in.readByte() != 0;
        this.enterAnimation = in.readInt();
    }

    /**
     * Copies seven style values into the host view model's style holders; enterAnimation and
     * delayMillis are not among them, because the enter animation only reaches the host in
     * displayWithCallback. It is static and takes the builder explicitly so the delayed runnables
     * can pass the outer instance.
     */
    public static void applyStyle(final FragmentHost fragment, final NotificationFragmentBuilder builder) {
        fragment.getViewModel().style.message.set(builder.getMessage());
        fragment.getViewModel().style.backgroundColor.set(builder.getBackgroundColor());
        fragment.getViewModel().style.closable.set(builder.isClosable());
        fragment.getViewModel().style.animated.set(builder.isAnimated());
        fragment.getViewModel().style.shadowed.set(builder.isShadowed());
        fragment.getViewModel().style.cancelable.set(builder.isCancelable());
        fragment.getViewModel().style.textColor.set(builder.getTextColor());
    }

    public void applyStyleThenClose() {
        applyStyle(fragment, this);
        // new Handler() binds to the calling thread's Looper, so this and the other scheduling
        // methods must run on a thread that has one, normally the main thread. Only the close
        // waits for delayMillis; the style is applied immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.close();
            }
        }, delayMillis);
    }

    /**
     * Waits delayMillis, then applies the style only if the host's isAdded() check passes at that time;
     * otherwise the style is dropped, not retried.
     */
    public void applyStyleWhenReady() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded()) {
                    applyStyle(fragment, NotificationFragmentBuilder.this);
                }
            }
        }, delayMillis);
    }

    public NotificationFragmentBuilder setEnterAnimation(int enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public NotificationFragmentBuilder setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public NotificationFragmentBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public NotificationFragmentBuilder setShadowed(boolean shadowed) {
        this.shadowed = shadowed;
        return this;
    }

    public NotificationFragmentBuilder setClosable(boolean closable) {
        this.closable = closable;
        return this;
    }

    public NotificationFragmentBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public NotificationFragmentBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * Milliseconds to wait before display, displayWithCallback, applyStyleThenClose or
     * applyStyleWhenReady acts.
     */
    public NotificationFragmentBuilder setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }

    public void display() {
        displayWithCallback(null);
    }

    /**
     * At run time the builder sets the host's enter animation, wraps itself in a new Bundle under
     * "data", replacing any earlier arguments, and passes cb on to show. display calls this with a
     * null cb.
     */
    public void displayWithCallback(final Runnable cb) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.setEnterAnimation(enterAnimation);
                Bundle args = new Bundle();
                args.putParcelable("data", NotificationFragmentBuilder.this);
                fragment.setArguments(args);
                fragment.show(cb);
            }
        }, delayMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags are written as single bytes, 1 or 0, matching the readByte() != 0 checks in the
        // Parcel constructor.
        dest.writeString(this.message);
        dest.writeInt(this.backgroundColor);
        dest.writeInt(this.textColor);
        dest.writeByte(this.closable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.animated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shadowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cancelable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.enterAnimation);
    }

    public String getMessage() {
        return message;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isShadowed() {
        return shadowed;
    }

    public boolean isClosable() {
        return closable;
    }
}
