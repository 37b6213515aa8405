/*
 * A message bar fragment whose text, colours and flags live in Property objects; setting any
 * property stores it and repaints the bar once its view exists. show places the fragment into the
 * container with the enter animation, and onCreateView builds the bar, then applies the builder
 * passed under "data", which fills the style. Tapping the bar removes the fragment when closable
 * is true.
 */
package notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennera.wheresmystaff.ui.builders.NotificationFragmentBuilder;

/**
 * A message bar put into a container of the screen; its style comes from the builder given in
 * the "data" argument.
 */
public class FragmentHost extends Fragment {
    private FragmentManager manager;
    private int containerId;
    private int enterAnimation;
    private TextView bar;
    private final ViewModel viewModel = new ViewModel();

    /**
     * Needed so the fragment manager can recreate the fragment; manager and container are then
     * unset, so only the "data" argument brings the style back.
     */
    public FragmentHost() {
    }

    public FragmentHost(FragmentManager manager, int containerId) {
        this.manager = manager;
        this.containerId = containerId;
    }

    public ViewModel getViewModel() {
        return viewModel;
    }

    public void setEnterAnimation(int enterAnimation) {
        this.enterAnimation = enterAnimation;
    }

    public void show(Runnable onShown) {
        // commit only schedules the transaction, so onShown runs before the bar's view necessarily
        // exists.
        manager.beginTransaction().setCustomAnimations(enterAnimation, 0).replace(containerId, this).commit();
        if (onShown != null) {
            onShown.run();
        }
    }

    public void close() {
        // Skipped when not attached, so a repeated tap or a close before show has no effect.
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bar is assigned before the style is applied so the property setters called during
        // applyStyle can already repaint it.
        bar = new TextView(inflater.getContext());
        bar.setPadding(24, 24, 24, 24);
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel.style.closable.value) {
                    close();
                }
            }
        });
        NotificationFragmentBuilder builder = getArguments() == null ? null : (NotificationFragmentBuilder) getArguments().getParcelable("data");
        if (builder != null) {
            NotificationFragmentBuilder.applyStyle(this, builder);
        }
        return bar;
    }

    private void refresh() {
        // Before the view exists the values are only stored.
        if (bar != null) {
            bar.setText(viewModel.style.message.value);
            bar.setBackgroundColor(viewModel.style.backgroundColor.value);
            bar.setTextColor(viewModel.style.textColor.value);
        }
    }

    /**
     * An inner class, so set reaches this fragment's refresh; every set repaints message and both
     * colours, not just the changed property.
     */
    public class Property<T> {
        private T value;

        Property(T value) {
            this.value = value;
        }

        public void set(T value) {
            this.value = value;
            refresh();
        }
    }

    public class Style {
        public final Property<String> message = new Property<>("");
        public final Property<Integer> backgroundColor = new Property<>(0);
        public final Property<Integer> textColor = new Property<>(0);
        public final Property<Boolean> closable = new Property<>(false);
        public final Property<Boolean> animated = new Property<>(false);
        public final Property<Boolean> shadowed = new Property<>(false);
        public final Property<Boolean> cancelable = new Property<>(false);
    }

    public class ViewModel {
        public final Style style = new Style();
    }
}
