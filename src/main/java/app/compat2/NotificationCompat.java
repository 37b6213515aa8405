/*
 * Supplies notification helpers: a Builder that gathers notification settings, keeping some on a
 * platform Notification it creates up front and the rest in its own fields, then hands itself to
 * NotificationBuilder on build; a Style base with a BigTextStyle that copies its title, summary
 * and text onto the platform builder from Jelly Bean on; and an Action data holder. Builder and
 * Style point at each other, and the setter on each side keeps that link matched. getExtras reads
 * the extras of a built notification according to the platform version.
 */
package app.compat2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.RemoteInput;

import java.util.ArrayList;

public class NotificationCompat
{
    /**
     * Returns the extras Bundle of a built notification: read from the field on KitKat and later,
     * through NotificationCompatJellybean on Jelly Bean, and null on anything older, so callers
     * must handle a null result.
     */
    public static Bundle getExtras(Notification notification)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            return notification.extras;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            return NotificationCompatJellybean.getExtras(notification);
        }

        return null;
    }

    public static class BigTextStyle extends Style
    {
        private CharSequence bigText;

        @Override
        public void apply(NotificationBuilderWithBuilderAccessor notificationBuilder)
        {
            // Below Jelly Bean nothing is applied, so the notification keeps only its normal
            // content.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                // Constructing the platform style with the builder binds the style to that
                // builder, which is why the local is not kept past this block.
                Notification.BigTextStyle style = new Notification.BigTextStyle(notificationBuilder.getBuilder())
                        .setBigContentTitle(bigContentTitle)
                        .bigText(bigText);

                // The summary line is copied only when summaryTextSet is true; otherwise no
                // summary is set on the platform style.
                if (summaryTextSet)
                {
                    style.setSummaryText(summaryText);
                }
            }
        }

        public BigTextStyle bigText(CharSequence cs)
        {
            // The text goes through the same 5120-character cap as the builder's text setters.
            bigText = Builder.limitCharSequence(cs);
            return this;
        }
    }

    /**
     * Base class for styles attached to a {@link Builder}.
     */
    public static abstract class Style
    {
        /**
         * Title and summary read by apply in subclasses; they are package-private, so only code in
         * this package sets them.
         */
        CharSequence bigContentTitle;
        CharSequence summaryText;
        boolean summaryTextSet = false; // whether the summary text is shown

        protected Builder builder;

        public void restoreFromExtras(Bundle extras)
        {
            // nothing to do by default (no custom fields)
        }

        public abstract void apply(NotificationBuilderWithBuilderAccessor notificationBuilder);

        public RemoteViews createContentView(NotificationBuilderWithBuilderAccessor notificationBuilder)
        {
            return null;
        }

        public RemoteViews createBigContentView(NotificationBuilderWithBuilderAccessor notificationBuilder)
        {
            return null;
        }

        public RemoteViews createHeadsUpContentView(NotificationBuilderWithBuilderAccessor notificationBuilder)
        {
            return null;
        }

        /**
         * Links this style to a builder and asks the builder to link back, and the identity check
         * ends the mutual calls. Example: setBuilder(b) stores b and calls b.setStyle(this), which
         * stores this style and calls setBuilder(b) again; builder already equals b there, so the
         * chain stops. Passing null clears only this side.
         */
        public void setBuilder(Builder builder)
        {
            if (this.builder != builder)
            {
                this.builder = builder;
                if (this.builder != null)
                {
                    this.builder.setStyle(this);
                }
            }
        }
    }

    /**
     * Builder class for {@link Notification} objects.
     */
    public static class Builder
    {
        /**
         * Some setters write straight to builtNotification (icon, flags), while others only fill
         * these fields, which build hands over along with the builder.
         */
        public ArrayList<Action> actions = new ArrayList<>();
        String category;
        int color = 0;
        public Context context;
        RemoteViews contentView;
        String groupKey;
        String group;
        boolean groupSummary;
        RemoteViews bigContentView;
        boolean autoCancel = true;
        boolean colorized = false;
        int visibility = 0;
        String channelId;
        int groupAlertBehavior = 0;
        int timeout = 0;

        ArrayList<Action> wearActions = new ArrayList<>();
        RemoteViews headsUpContentView;
        Style style;
        int priority;
        int progressMax;
        int progress;
        boolean indeterminate;
        CharSequence contentTitle;
        PendingIntent fullScreenIntent;
        CharSequence contentText;
        CharSequence subText;
        CharSequence[] choices;
        RemoteViews tickerView;
        Bitmap largeIcon;
        boolean ongoing;
        Notification publicNotification;
        String sortKey;
        Notification builtNotification;
        boolean showWhen;
        boolean localOnly;
        int number;
        long durationMillis;
        Bundle extras;
        @Deprecated
        public ArrayList<String> people;
        PendingIntent contentIntent;
        CharSequence contentInfo;

        /**
         * @deprecated use {@link #Builder(Context, String)} instead.
         */
        @Deprecated
        public Builder(Context context)
        {
            this(context, null);
        }

        public Builder(Context context, String channelId)
        {
            // The platform Notification is created at once, with when set to the current time and
            // the default audio stream; icon and flag setters later write into this same object.
            // channelId may be null, which is what the one-argument constructor passes.
            builtNotification = new Notification();
            builtNotification.when = System.currentTimeMillis();
            builtNotification.audioStreamType = Notification.STREAM_DEFAULT;
            this.priority = 0;
            this.people = new ArrayList<>();
            this.context = context;
            this.channelId = channelId;
        }

        // caps text at 5120 characters
        protected static CharSequence limitCharSequence(CharSequence cs)
        {
            // Null passes through unchanged; a 6000-character text comes back as its first 5120
            // characters, and one of 5120 or fewer is returned as the same object.
            if (cs == null) return cs;
            if (cs.length() > 5120)
            {
                cs = cs.subSequence(0, 5120);
            }

            return cs;
        }

        /**
         * Sets or clears only the mask's bits in builtNotification.flags and leaves every other
         * bit as it was; for example, setting the auto-cancel bit on flags that hold only the
         * ongoing bit keeps both bits set.
         */
        private void setFlag(int mask, boolean value)
        {
            if (value)
            {
                builtNotification.flags |= mask;
            }
            else
            {
                builtNotification.flags &= ~mask;
            }
        }

        public Notification build()
        {
            // Each call wraps this builder in a new NotificationBuilder and returns what that
            // builds.
            return new NotificationBuilder(this).build();
        }

        public Bundle getExtras()
        {
            // The Bundle is created on first use and the same instance is returned afterwards, so
            // callers may add to it directly.
            if (extras == null)
            {
                extras = new Bundle();
            }
            return extras;
        }

        public Builder setAutoCancel(boolean value)
        {
            // Writes the flag straight onto builtNotification rather than into the autoCancel
            // field.
            setFlag(Notification.FLAG_AUTO_CANCEL, value);
            return this;
        }

        public Builder setChannelId(String channelId)
        {
            this.channelId = channelId;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent)
        {
            this.contentIntent = intent;
            return this;
        }

        public Builder setContentText(CharSequence text)
        {
            this.contentText = limitCharSequence(text);
            return this;
        }

        public Builder setContentTitle(CharSequence text)
        {
            this.contentTitle = limitCharSequence(text);
            return this;
        }

        public Builder setOngoing(boolean value)
        {
            setFlag(Notification.FLAG_ONGOING_EVENT, value);
            return this;
        }

        public Builder setPriority(int pri)
        {
            this.priority = pri;
            return this;
        }

        public Builder setSmallIcon(int icon)
        {
            builtNotification.icon = icon;
            return this;
        }


        public Builder setStyle(Style style)
        {
            // Mirrors Style.setBuilder: it stores the style and has the style point back here, and
            // the identity check ends the round trip after one pass. Null clears the style and
            // does not touch the old style's builder.
            if (this.style != style)
            {
                this.style = style;
                if (this.style != null)
                {
                    this.style.setBuilder(this);
                }
            }
            return this;
        }
    }

    /**
     * Holds an action's icon, title, intent, extras and remote inputs; each getter returns its
     * field as stored, with no copying.
     */
    public static class Action
    {


        public PendingIntent getActionIntent()
        {
            return actionIntent;
        }

        public boolean getAllowGeneratedReplies()
        {
            return allowGeneratedReplies;
        }

        public RemoteInput[] getRemoteInputs()
        {
            return remoteInputs;
        }

        public Bundle getExtras()
        {
            return extras;
        }

        public int getIcon()
        {
            return icon;
        }

        public RemoteInput[] getActions()
        {
            return actions;
        }

        public int getSemanticAction()
        {
            return semanticAction;
        }

        public boolean isContextual()
        {
            return contextual;
        }

        public CharSequence getTitle()
        {
            return title;
        }


        public int icon;

        public CharSequence title;

        public PendingIntent actionIntent;

        Bundle extras;

        private boolean allowGeneratedReplies;

        private RemoteInput[] actions;

        private RemoteInput[] remoteInputs;
        private int semanticAction;
        boolean contextual;
    }
}
