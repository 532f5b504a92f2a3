/*
 * Binds a list of BottomMenuItem entries to icon-and-title rows and reports taps to one listener
 * by position. The list is shown as given, and the listener is looked up at tap time.
 */
package app.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;

import java.util.List;

public class MenuBottomAdapter extends RecyclerView.Adapter<MenuBottomAdapter.MenuViewHolder> {
    private Context context;
    private List<BottomMenuItem> items;
    private OnMenuItemClickListener clickListener;

    public MenuBottomAdapter(Context context, List<BottomMenuItem> items) {
        this.context = context;
        // Keeps the caller's list itself, so changes to it only show after a notify call.
        this.items = items;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        holder.iconView.setImageResource(items.get(position).getIconRes());
        holder.nameView.setText(items.get(position).getTitle());
        // The lambda captures the bound position and reads clickListener at click time, so a
        // listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        });
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the stored context and not attached, since RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_menu_bottom, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnMenuItemClickListener clickListener) {
        // One listener at a time: a new call replaces the old one, and null silences clicks.
        this.clickListener = clickListener;
    }

    public interface OnMenuItemClickListener {
        void onItemClick(int pos);
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder so each bind does not search the view tree.
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.txt_name);
        }
    }
}
