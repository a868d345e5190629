package ads.ui;

import androidx.fragment.app.Fragment;

/** Base fragment of the ads screens. */
public class BaseFragment extends Fragment {
}
