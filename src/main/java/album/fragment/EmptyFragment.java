package album.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvalin.tagalbum.R;

import app.async.ViewClickHandler;

/**
 * Shown by MainActivity in place of the photos while the app has no storage permission: a hint
 * and a button that asks for the permission (or, once the system no longer asks, points to the
 * app's settings).
 */
public class EmptyFragment extends BaseGalleryFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty, container, false);
        view.findViewById(R.id.grant_permission).setOnClickListener(new ViewClickHandler(this, 3));
        return view;
    }
}
