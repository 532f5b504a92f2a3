package app.editor;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.luma.lumafusion.editor.montage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildSetupTest {
    @Test
    public void inflatesTheAppsOwnLayout() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        assertTrue(view.findViewById(R.id.item_view) instanceof LinearLayout);
    }
}
