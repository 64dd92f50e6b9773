/*
 * Binds a list of JSON records with school fields into RecyclerView rows, each with an image,
 * name, address, date, click count, a details button and a checkbox. The host registers one
 * listener, which receives both details-button taps and checkbox changes with the row position.
 * The host marks rows checked by passing a list of positions to setPreDeleteIndexs. Every such
 * call rebinds all rows, and each bind re-reports its checkbox state through the listener.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorsator.smartstudents.R;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.UIRadiusImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.json.JSONObject;

public class LookHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<JSONObject> datas;
    /**
     * setOnItemClickListener assigns both fields the same object; the details button reads one and
     * the checkbox handler reads the other.
     */
    private OnItemClickListener onItemClickListener,onButtonClickListener;
    /**
     * Positions shown as checked. While null, every row is bound unchecked.
     */
    private List<Integer> preDeleteIndexs;
    /**
     * Shared ImageLoader singleton used to load each row's image asynchronously into its image
     * view.
     */
    private ImageLoader loader;

    public LookHistoryListAdapter(Context context, List<JSONObject> datas) {
        this.context = context;
        this.datas = datas;
        loader = ImageLoader.getInstance();
        // Initializes the shared loader with a default configuration built from this context
        // before any row is bound, since displayImage needs an initialized instance.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_look_history, parent, false);
        return new LookHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final LookHistoryViewHolder lookHistoryViewHolder = (LookHistoryViewHolder) holder;
        // The record's image value is appended to a fixed host prefix to form the address that is
        // loaded.
        loader.displayImage("http://images.example" + datas.get(position).optString("image"),lookHistoryViewHolder.school_img);
        lookHistoryViewHolder.school_name.setText(datas.get(position).optString("school_name"));
        lookHistoryViewHolder.school_address.setText(datas.get(position).optString("school_address"));
        // Keeps only the first ten characters of updated_time, so a nineteen-character value shows
        // its leading ten. A value shorter than ten characters, including one from a missing key,
        // throws StringIndexOutOfBoundsException.
        lookHistoryViewHolder.updated_time.setText(datas.get(position).optString("updated_time").substring(0,10));
        lookHistoryViewHolder.clicks.setText(datas.get(position).optString("clicks"));
        lookHistoryViewHolder.school_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time together with the whole list, so the
                // receiver looks up the record itself.
                if (getSchoolClickListener() != null) {
                    getSchoolClickListener().onSchoolInfo(position,datas);
                }
            }
        });
        lookHistoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row flips the checkbox, which fires the change listener
                // attached below, so row taps and checkbox taps reach onCheckedChanged the same
                // way.
                lookHistoryViewHolder.checkBox.setChecked(!lookHistoryViewHolder.checkBox.isChecked());
            }
        });

        lookHistoryViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getOnItemClickListener() != null)
                    getOnItemClickListener().onCheckedChanged(position, isChecked);
            }
        });

        // The change listener is attached above, so this restore also reports the state through
        // onCheckedChanged for this position, which the screen's selection bar follows. Without a
        // selection list the row is unchecked, not left as a recycled view showed another row.
        lookHistoryViewHolder.checkBox.setChecked(preDeleteIndexs != null && preDeleteIndexs.contains(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private class LookHistoryViewHolder extends RecyclerView.ViewHolder {
        private UIRadiusImageView school_img;
        private TextView school_name;
        private TextView school_address;
        private TextView updated_time;
        private TextView clicks;
        private AlphaButton school_btn;
        private AppCompatCheckBox checkBox;

        public LookHistoryViewHolder(View itemView) {
            super(itemView);
            school_img = (UIRadiusImageView) itemView.findViewById(R.id.school_img);
            school_name = (TextView) itemView.findViewById(R.id.school_name);
            school_address = (TextView) itemView.findViewById(R.id.school_address);
            updated_time = (TextView) itemView.findViewById(R.id.updated_time);
            clicks = (TextView) itemView.findViewById(R.id.clicks);
            school_btn = (AlphaButton) itemView.findViewById(R.id.school_btn);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.check_box);
        }
    }

    public interface OnItemClickListener {
        void onSchoolInfo(int position, List<JSONObject> datas);

        void onCheckedChanged(int position, boolean isChecked);
    }

    public OnItemClickListener getSchoolClickListener()
    {
        return onButtonClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Both fields are set from one argument, so the details button and the checkbox always report
     * to the same listener, and passing null silences both.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.onButtonClickListener = onItemClickListener;
    }

    /**
     * Rows are matched by contains with the autoboxed position, so the list must hold row
     * positions as Integer values. The full refresh rebinds every visible row, and each bind
     * reports its checked state back through onCheckedChanged.
     */
    public void setPreDeleteIndexs(List<Integer> preDeleteIndexs) {
        this.preDeleteIndexs = preDeleteIndexs;
        notifyDataSetChanged();
    }
}
