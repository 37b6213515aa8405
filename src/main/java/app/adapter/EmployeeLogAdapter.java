/*
 * Turns a flat list of log entries into a sectioned list. setData walks the entries in order and
 * wraps each run of adjacent entries that share a date in a header row and a footer row; the
 * footer carries that run's formatted duration sum. It also adds up the grand total. getView then
 * picks one of three layouts by the exact class of each row and fills it through a small holder
 * that looks up the TextViews. The direct add methods are blocked, so setData is the only way rows
 * enter the list.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennera.wheresmystaff.R;

import app.model.ListItem;
import app.model.LogEntry;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EmployeeLogAdapter extends ArrayAdapter<ListItem> {

    /**
     * The same list object is handed to ArrayAdapter, so clearing and filling it here changes what
     * getItem and getCount see.
     */
    private ArrayList<ListItem> items;
    /**
     * Sum of getDuration over every entry passed to the last setData, and 0 after an empty call.
     */
    private long total = 0;

    public EmployeeLogAdapter(Context context) {
        this(context, new ArrayList<ListItem>());
    }

    private EmployeeLogAdapter(Context context, ArrayList<ListItem> items) {
        super(context, R.layout.adapter_employee_log_content, 0, items);
        this.items = items;
    }

    private View createItemView(View view, LogEntry item) {

        View rootView = View.inflate(getContext(), R.layout.adapter_employee_log_content, null);
        ItemViewHolder holder = new ItemViewHolder(rootView);

        holder.timeIn.setText(item.getTimeIn());
        holder.timeOut.setText(item.getTimeOut());
        holder.spent.setText(item.getSpent());
        holder.locationIn.setText(item.getLocationIn());
        holder.locationOut.setText(item.getLocationOut());

        return rootView;
    }

    private View createFooterView(View view, LogEntry.FooterItem item) {
        View rootView = View.inflate(getContext(), R.layout.adapter_employee_log_footer, null);
        FooterViewHolder holder = new FooterViewHolder(rootView);

        holder.value.setText(item.getValue());
        // The label reads "Total " followed by the date of the run this footer closes.
        holder.label.setText("Total " + item.getDate());

        return rootView;
    }

    private View createHeaderView(View view, LogEntry.HeaderItem item) {
        View rootView = View.inflate(getContext(), R.layout.adapter_employee_log_header, null);
        HeaderViewHolder holder = new HeaderViewHolder(rootView);

        holder.title.setText(item.getTitle());

        return rootView;
    }

    /**
     * Rows must come from setData so that headers, footers and total stay in step; any direct add
     * fails at runtime.
     */
    @Override
    public void add(ListItem object) {
        throw new RuntimeException("Use setData instead");
    }

    @Override
    public void addAll(Collection<? extends ListItem> collection) {
        throw new RuntimeException("Use setData instead");
    }

    @Override
    public void addAll(ListItem... items) {
        throw new RuntimeException("Use setData instead");
    }

    public long getTotal() {
        return total;
    }

    /**
     * data must be non-null, and entries of one date must be adjacent, because a date that
     * reappears after another date starts a second section. Example: dates A(30), A(15), B(10)
     * give header A, both entries, footer A with formatDuration(45), header B, the entry, footer B
     * with formatDuration(10), and total 55.
     */
    public void setData(List<LogEntry> data) {
        items.clear();
        total = 0;
        // d is the duration sum of the current date run and date is its key; a null date means no
        // entry has been seen yet.
        long d = 0;
        String date = null;

        if (!data.isEmpty()) {

            ArrayList<ListItem> tmp = new ArrayList<>();
            for (LogEntry item : data) {
                total += item.getDuration();
                if (date == null) {
                    d = item.getDuration();
                    date = item.getDate();
                    tmp.add(new LogEntry.HeaderItem(item.getDate()));
                } else if (!date.equals(item.getDate())) {
                    tmp.add(new LogEntry.FooterItem(date, DateUtils.formatDuration(d)));
                    d = item.getDuration();
                    date = item.getDate();
                    tmp.add(new LogEntry.HeaderItem(date));
                } else {
                    d += item.getDuration();
                }
                tmp.add(item);
            }
            // The last run is never followed by a new date, so its footer is added after the loop;
            // date is set here because data was non-empty.
            tmp.add(new LogEntry.FooterItem(date, DateUtils.formatDuration(d)));
            items.addAll(tmp);
        }

        // Called even for empty data, so a list cleared here also redraws.
        notifyDataSetChanged();
    }

    /**
     * Dispatch uses the exact class, so a subclass of HeaderItem or FooterItem would fall through
     * to the LogEntry cast.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ListItem item = getItem(position);
        View rootView;

        if (item.getClass().equals(LogEntry.HeaderItem.class)) {
            LogEntry.HeaderItem headerItem = (LogEntry.HeaderItem) getItem(position);
            rootView = createHeaderView(view, headerItem);
        } else if (item.getClass().equals(LogEntry.FooterItem.class)) {
            LogEntry.FooterItem footerItem = (LogEntry.FooterItem) getItem(position);
            rootView = createFooterView(view, footerItem);
        } else {
            LogEntry entry = (LogEntry) getItem(position);
            rootView = createItemView(view, entry);
        }

        return rootView;
    }

    /**
     * Each holder resolves its TextViews once per inflated row, using ids from that row's layout.
     */
    private class FooterViewHolder {

        public TextView label;
        public TextView value;

        public FooterViewHolder(View rootView) {
            this.label = rootView.findViewById(R.id.date);
            this.value = rootView.findViewById(R.id.value);
        }
    }

    private class HeaderViewHolder {

        public TextView title;

        public HeaderViewHolder(View rootView) {
            this.title = rootView.findViewById(R.id.header);
        }
    }

    private class ItemViewHolder {

        public TextView timeIn;
        public TextView timeOut;
        public TextView locationIn;
        public TextView locationOut;
        public TextView spent;

        public ItemViewHolder(View rootView) {
            this.timeIn = rootView.findViewById(R.id.tv_time_in);
            this.timeOut = rootView.findViewById(R.id.tv_time_out);
            this.locationIn = rootView.findViewById(R.id.tv_location_in);
            this.locationOut = rootView.findViewById(R.id.tv_location_out);
            this.spent = rootView.findViewById(R.id.tv_spent);
        }
    }
}
