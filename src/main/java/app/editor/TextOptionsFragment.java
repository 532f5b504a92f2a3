/*
 * Puts the given text into a focused input, and on done hands on the input's current text and the
 * isEditing flag unchanged. The text is neither trimmed nor checked for being empty.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.fragment.BaseEditorFragment;

/**
 * Text entry panel. Done closes it and hands the text on; isEditing tells the listener whether it
 * replaces the selected layer's text or makes a new layer.
 */
public class TextOptionsFragment extends BaseEditorFragment {
    private TextOptionsListener listener;
    /**
     * Starts empty, so the input shows nothing unless newInstance passes text.
     */
    private String text = "";
    /**
     * Stored as given and only passed back; this fragment does nothing different for either value.
     */
    private boolean isEditing;

    public interface TextOptionsListener {
        void onTextEntered(String text, boolean isEditing);
    }

    public static TextOptionsFragment newInstance(TextOptionsListener listener, String text, boolean isEditing) {
        TextOptionsFragment fragment = new TextOptionsFragment();
        fragment.listener = listener;
        fragment.text = text;
        fragment.isEditing = isEditing;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_options, container, false);
    }

    @Override
    public void initViews() {
        EditText input = (EditText) findView(R.id.edt_text);
        input.setText(text);
        input.requestFocus();
        findView(R.id.btn_done).setOnClickListener(v -> {
            // Popped first, so a panel the listener opens goes on top of the stack.
            getParentFragmentManager().popBackStack();
            listener.onTextEntered(input.getText().toString(), isEditing);
        });
    }
}
