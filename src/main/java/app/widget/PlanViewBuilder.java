package app.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import app.callback.ActionUtil;
import app.callback.Callback;
import app.model.Plan;

/**
 * One row of the plan list: name, description and net price; a tap picks the plan.
 */
public class PlanViewBuilder {

    public static View build(Context context, final Plan plan, final Callback<Plan> onSelect) {
        TextView row = new TextView(context);
        // Padding values are raw pixels, not dp.
        row.setPadding(16, 24, 16, 24);
        // Locale.US keeps a dot as the decimal separator. For example, a net price of 12.5 shows
        // as 12.50.
        row.setText(String.format(Locale.US, "%s\n%s\n%.2f", plan.getName(), plan.getDescription(), plan.getNetPrice()));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtil.invoke(onSelect, plan);
            }
        });
        return row;
    }
}
