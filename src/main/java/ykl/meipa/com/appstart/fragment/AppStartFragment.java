/*
 * Renders one launch page. onCreate reads the showBt flag and the icon resource from the arguments
 * built by AppStart.createFragment, and onCreateView inflates the page layout. onActivityCreated
 * then shows or hides the button, sets the image and wires the button to open PhoneLoginActivity.
 */
package ykl.meipa.com.appstart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import ykl.meipa.com.PhoneLoginActivity;
import ykl.meipa.com.R;
import ykl.meipa.com.util.ViewUtil;

public class AppStartFragment extends Fragment
{
    private boolean showBt=false;
    private int res;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults, false and 0; a bundle that lacks the
        // icon key falls back to app_start_2.
        Bundle bundle=getArguments();
        if(bundle!=null)
        {
            showBt=bundle.getBoolean("showBt",false);
            res=bundle.getInt("icon", R.drawable.app_start_2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the ViewPager adds the returned view itself.
        return inflater.inflate(R.layout.aap_start_item,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Button button= (Button) getView().findViewById(R.id.app_start_item_bt);
        ImageView imageView= (ImageView) getView().findViewById(R.id.app_start_item_img);

        ViewUtil.setShow(button,showBt);

        imageView.setImageResource(res);

        if(showBt)
        {
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PhoneLoginActivity.appStart(getActivity());
                }
            });
        }
    }
}
