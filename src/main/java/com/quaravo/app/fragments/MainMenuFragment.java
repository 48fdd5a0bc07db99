/*
 * Runs the app's side menu: a header that shows either a login prompt or the logged-in user, an
 * expandable list of collections, and a list of user options. onCreate asks NetUtil for both the
 * user data and the menu, and the results come back through the IGetUserDataCallback and IMainMenu
 * methods here. The menu response is reshaped before display: an index entry goes first,
 * collections with a product count of "0" are dropped, and each remaining collection gets a
 * "section" entry ahead of its subcollections. User details are written to the
 * "com.quaravo.app.USER" preferences, and clicks are forwarded to the host activity, which must
 * implement both listener interfaces.
 */
package com.quaravo.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.quaravo.app.ApplicationController;
import com.quaravo.app.R;
import com.quaravo.app.activities.BaseActivity;
import com.quaravo.app.adapters.MainMenuAdapter;
import com.quaravo.app.adapters.UserOptionsAdapter;
import com.quaravo.app.interfaces.IGetUserDataCallback;
import com.quaravo.app.interfaces.IMainMenu;
import com.quaravo.app.models.Collection;
import com.quaravo.app.models.Login;
import com.quaravo.app.models.MainMenu;
import com.quaravo.app.models.SubCollection;
import com.quaravo.app.models.UserData;
import com.quaravo.app.net.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class MainMenuFragment extends Fragment implements IMainMenu, UserOptionsAdapter.OnUserOptionsListener, IGetUserDataCallback {

    private static String TAG = MainMenuFragment.class.getSimpleName();

    private RelativeLayout rlLoginLayout;
    private ImageView ivAccountExpand;
    private RelativeLayout rlLoginMenu;
    private TextView tvLoginOrRegister;
    private ImageView ivAvatar;
    private TextView tvLogin;
    private TextView tvMail;

    private Login loginData;

    private ExpandableListView elvMenu;
    private ProgressBar progressBar;

    private MainMenuAdapter mainMenuAdapter;

    private List<Collection> listCollections;

    // The container Activity must implement this interface so the frag can deliver messages
    OnMenuClickListener mCallback;
    /**
     * Set to the same activity as mCallback in onAttach; it receives the option positions 0–4 from
     * the option list and -1 from a tap on the logged-in header.
     */
    OnUserOptionsClickListener userOptionsClickListener;

    // Error layout
    private LinearLayout llRetry;
    private Button btRetry;

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView rv_user_options;

    /**
     * Switches between the header's children; ivAccountExpand moves to the next one, and
     * closeSession returns to child 0.
     */
    private ViewAnimator viewAnimator;
    private Animation fadeIn, fadeOut;

    /*********
     * LIFECYCLE
     **/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requests start before onCreateView, so a result can arrive before the views exist;
        // each callback checks its views before touching them.
        NetUtil.initGetUserData(getActivity(), this);
        NetUtil.initMainMenu(getActivity(), this);
    }

    @Override
    public void onResume() {
        // The static flag is cleared before the request is sent, so a single flag set leads to a
        // single user-data reload.
        if (ApplicationController.refreshUserData) {
            ApplicationController.refreshUserData = false;
            NetUtil.initGetUserData(getActivity(), this);
        }
        super.onResume();
    }

    // Container Activity must implement this interface
    public interface OnMenuClickListener {
        void selectedSectionSubCollection(int collectionId);

        void selectedSubCollection(int subCollectionId);

        void selectedLoginOrRegister();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Both casts are made on the same activity, and if either interface is missing the
            // ClassCastException is thrown again with the activity named.
            mCallback = (OnMenuClickListener) activity;
            userOptionsClickListener = (OnUserOptionsClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSubOrCollClickListener");
        }
    }

    @Override
    public void onDetach() {
        // Drops the references taken in onAttach, so the fragment does not keep the detached
        // activity.
        mCallback = null;
        userOptionsClickListener = null;
        super.onDetach();
    }

    /*********
     * VIEWS METHODS
     **/
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.menu_layout, container, false);
        View headerView = View.inflate(getActivity(), R.layout.menu_sections, null);

        viewAnimator = (ViewAnimator) rootView.findViewById(R.id.viewanimator);

        fadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);

        viewAnimator.setInAnimation(fadeIn);
        viewAnimator.setOutAnimation(fadeOut);

        layoutManager = new LinearLayoutManager(getActivity());
        rv_user_options = (RecyclerView) rootView.findViewById(R.id.rv_user_options);

        rv_user_options.setLayoutManager(layoutManager);

        rv_user_options.setAdapter(new UserOptionsAdapter(getActivity(), this));

        elvMenu = (ExpandableListView) rootView.findViewById(R.id.list);
        // The header is added here, before onCompleteOK sets any adapter on the list.
        elvMenu.addHeaderView(headerView);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        // The progress bar stays visible until onCompleteOK shows the list or onCompleteWithError
        // shows the retry layout.
        progressBar.setVisibility(View.VISIBLE);

        rlLoginLayout = (RelativeLayout) rootView.findViewById(R.id.layout_login);
        ivAccountExpand = (ImageView) rootView.findViewById(R.id.ivAccountExpand);
        ivAccountExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewAnimator.showNext();
            }
        });

        rlLoginMenu = (RelativeLayout) rootView.findViewById(R.id.layout_login_values);
        tvLoginOrRegister = (TextView) rootView.findViewById(R.id.tvLoginOrRegister);

        ivAvatar = (ImageView) rootView.findViewById(R.id.ivAvatar);
        tvLogin = (TextView) rootView.findViewById(R.id.tvLogin);
        tvMail = (TextView) rootView.findViewById(R.id.tvMail);

        llRetry = (LinearLayout) rootView.findViewById(R.id.llRetry);
        // INVISIBLE hides the retry layout but keeps its space; onCompleteWithError makes it
        // visible.
        llRetry.setVisibility(View.INVISIBLE);
        btRetry = (Button) rootView.findViewById(R.id.btRetry);
        btRetry.setOnClickListener(onErrorClickListener);

        rlLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible login prompt means no user is logged in, so the tap asks for login or
                // registration. Otherwise it sends -1, which is outside the 0–4 range that
                // optionClicked forwards.
                if (tvLoginOrRegister.getVisibility() == View.VISIBLE) {
                    mCallback.selectedLoginOrRegister();
                } else {
                    userOptionsClickListener.selectUserOption(-1);
                }
            }
        });

        return rootView;
    }

    /**
     * Método que se utiliza cuando se pulsa sobre el botón de reintentar de la vista de error
     */
    private View.OnClickListener onErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is a field, so it can exist before the views; the llRetry check stops
            // it from acting before onCreateView.
            if (llRetry != null) {
                llRetry.setVisibility(View.INVISIBLE);

                // Hides the list and shows progress until the new request ends in onCompleteOK or
                // onCompleteWithError.
                elvMenu.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                NetUtil.initMainMenu(getActivity(), MainMenuFragment.this);
            }
        }
    };

    /**
     * Subcolección pulsada (listener)
     */
    private ExpandableListView.OnChildClickListener subcollectionClicked = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            if (mainMenuAdapter != null) {
                SubCollection subClicked = mainMenuAdapter.getChild(groupPosition, childPosition);
                // Child 0 is the synthetic "section" entry that onCompleteOK inserts, carrying its
                // parent collection's id, so it opens the whole collection. Any other child opens
                // a subcollection. Integer.parseInt throws NumberFormatException for an id that is
                // not numeric.
                if (childPosition == 0) {
                    mCallback.selectedSectionSubCollection(Integer.parseInt(subClicked.getCollectionId()));
                } else {
                    mCallback.selectedSubCollection(Integer.parseInt(subClicked.getCollectionId()));
                }

            }
            // Returning false leaves the click unconsumed, so the list's default handling still
            // runs.
            return false;
        }
    };

    /**
     * Collecion pulsada (listener)
     */
    private ExpandableListView.OnGroupClickListener collectionClicked = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Group 0 is the synthetic index entry built in onCompleteOK, and -1 asks the host for
            // the index rather than a collection.
            if (groupPosition == 0) {
                mCallback.selectedSectionSubCollection(-1);
            } else {
                TextView tvDisclosure = (TextView) v.findViewById(R.id.tvDisclosure);
                // The group's state is read before the list toggles it. An expanded group is about
                // to collapse, so it gets the right caret, and a collapsed one about to open gets
                // the down caret.
                if (parent.isGroupExpanded(groupPosition)) {
                    tvDisclosure.setText(getActivity().getResources().getString(R.string.icon_caret_right));
                } else {
                    tvDisclosure.setText(getActivity().getResources()
                            .getString(R.string.icon_caret_down));
                }
            }

            return false;
        }
    };


    /*********
     * INTERFACE GETMAINMENU
     **/
    @Override
    public void onCompleteOK(MainMenu listMenu) {
        if (isAdded()) {
            MainMenu mSection = listMenu;
            List<Collection> lCol = mSection.getCollections();
            List<Collection> auxList = new ArrayList<>();
            // Synthetic first group that has only a title and the home icon name and no collection
            // id; collectionClicked handles it by position.
            Collection col = new Collection();
            col.setTitle(getActivity().getString(R.string.index));
            col.setImage("icon_home");
            auxList.add(col);
            for (Collection collection : lCol) {
                // The count is compared as a string. For example, totals "12", "0" and "3" produce
                // the index plus two groups.
                if (!collection.getTotalProducts().equalsIgnoreCase("0")) {
                    List<SubCollection> subCols = collection.getSubColletions();
                    // Built for every kept collection and inserted at index 0, where
                    // subcollectionClicked treats position 0 as "open the whole collection". Its
                    // special section is "-1".
                    SubCollection subCol = new SubCollection();
                    subCol.setTitle(getActivity().getString(R.string.section) + " " + collection.getTitle());
                    subCol.setCollectionId(collection.getCollectionId());
                    subCol.setSpecialSection("-1");
                    subCols.add(0, subCol);
                    // auxCol is the same object as collection, so the received collection and its
                    // subcollection list are changed in place.
                    Collection auxCol = collection;
                    auxCol.setSubColletions(subCols);
                    auxList.add(auxCol);
                }
            }
            // mSection is the same object as listMenu, so the response itself now holds the
            // filtered list.
            mSection.setCollections(auxList);

            // Get list
            if (elvMenu != null) {
                if (auxList != null) {
                    // Each response gets a new adapter, and the click listeners are attached again
                    // along with it.
                    mainMenuAdapter = new MainMenuAdapter(getActivity(), auxList);

                    elvMenu.setAdapter(mainMenuAdapter);

                    elvMenu.setOnChildClickListener(subcollectionClicked);
                    elvMenu.setOnGroupClickListener(collectionClicked);
                } else {
                    onCompleteWithError("error");
                }

                // Hides the progress bar started by onCreateView, the retry button or
                // refreshMainMenu.
                progressBar.setVisibility(View.INVISIBLE);
                elvMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCompleteWithError(String error) {
        // llRetry is null if the view has not been created yet.
        if (isAdded() && llRetry != null) {
            // Connection error layout
            llRetry.setVisibility(View.VISIBLE);

            // The list's visibility is left unchanged, and the error text is not shown.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCompleteWithUserDataError(String error) {
    }

    /**
     * Called from outside with a fresh login. It stores the session, fills the header, loads the
     * avatar, greets the user and reloads the menu.
     */
    public void loginOk(Login login) {
        loginData = login;
        // The avatar value is a path appended to a fixed host prefix; the resulting full URL is
        // what gets stored and loaded.
        String urlImage = "http://www.vr-shop.example" + login.getUser().getAvatar();

        SharedPreferences sharedPref = getActivity().getSharedPreferences("com.quaravo.app.USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("token", login.getToken());
        editor.putString("name", login.getUser().getName());
        editor.putString("username", login.getUser().getUsername());
        editor.putString("avatar", urlImage);
        // commit writes synchronously and returns a success flag, which is not read here.
        editor.commit();

        rlLoginMenu.setVisibility(View.VISIBLE);
        tvLoginOrRegister.setVisibility(View.INVISIBLE);

        tvLogin.setText(login.getUser().getName());
        tvMail.setText(login.getUser().getUsername());

        // When the image cannot be loaded, default_avatar is shown instead.
        ApplicationController.getInstance().getImageLoader().load(urlImage)
                .error(R.drawable.default_avatar)
                .into(ivAvatar);

        // Shows the welcome alert only while attached; the host must be a BaseActivity for the
        // cast.
        if (isAdded())
            ((BaseActivity) getActivity()).createAlertInfo(getActivity(), getActivity().getString(R.string.welcome) + " " + login.getUser().getName(), false);

        refreshMainMenu();
    }

    /**
     * Reloads the menu only once the views exist. The list is hidden and progress shown until a
     * callback restores them.
     */
    private void refreshMainMenu() {
        // comprobamos que la vista ya se haya creado
        if (elvMenu != null && progressBar != null) {
            elvMenu.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            NetUtil.initMainMenu(getActivity(), this);
        }
    }


    /**
     * Receives positions from UserOptionsAdapter through OnUserOptionsListener.
     */
    @Override
    public void optionClicked(int pos) {
        // Positions 0 to 4 are forwarded unchanged. Any other position is ignored.
        switch (pos) {
            case 0:
                userOptionsClickListener.selectUserOption(0);
                break;
            case 1:
                userOptionsClickListener.selectUserOption(1);
                break;
            case 2:
                userOptionsClickListener.selectUserOption(2);
                break;
            case 3:
                userOptionsClickListener.selectUserOption(3);
                break;
            case 4:
                userOptionsClickListener.selectUserOption(4);
                break;

            default:
                break;
        }
    }

    /**
     * Local part of the logout: blanks the token and shows the login prompt and the menu again.
     */
    public void closeSession() {
        //Cerrar sesión
        rlLoginMenu.setVisibility(View.INVISIBLE);
        // Only the token is blanked. The stored name, username and avatar stay in preferences.
        tvLoginOrRegister.setVisibility(View.VISIBLE);
        viewAnimator.setDisplayedChild(0);
        SharedPreferences sharedPref = getActivity().getSharedPreferences("com.quaravo.app.USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("token", "");
        editor.commit();
        refreshMainMenu();
    }

    /**
     * Implemented by the host activity and checked in onAttach.
     */
    public interface OnUserOptionsClickListener {

        void selectUserOption(int pos);

    }

    @Override
    public void onCompleteOK(UserData userdata) {
        // An empty or null username means there is no logged-in user, so the login prompt stays as
        // it is. As in the other callbacks, nothing is done once detached or before the view exists.
        if (isAdded() && rlLoginMenu != null && !TextUtils.isEmpty(userdata.getUsername())) {
            // Does what loginOk does for the header and preferences, except that the token is left
            // as it is and there is no greeting or menu reload.
            rlLoginMenu.setVisibility(View.VISIBLE);
            tvLoginOrRegister.setVisibility(View.INVISIBLE);
            tvLogin.setText(userdata.getName());
            tvMail.setText(userdata.getUsername());
            String urlImage = "http://www.vr-shop.example" + userdata.getAvatar();
            ApplicationController.getInstance().getImageLoader().load(urlImage)
                    .error(R.drawable.default_avatar)
                    .into(ivAvatar);

            //Refrescamos valores
            SharedPreferences sharedPref = getActivity().getSharedPreferences("com.quaravo.app.USER", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("name", userdata.getName());
            editor.putString("username", userdata.getUsername());
            editor.putString("avatar", urlImage);
            editor.commit();

        }
    }

    /**
     * On a user-data failure the login prompt is shown again; preferences are not touched.
     */
    @Override
    public void onCompleteWithError(UserData error) {
        if (isAdded() && rlLoginMenu != null) {
            rlLoginMenu.setVisibility(View.INVISIBLE);
            tvLoginOrRegister.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the label changes; unlike refreshAvatar, nothing is stored.
     */
    public void refreshName(String name) {
        tvLogin.setText(name);
    }

    public void refreshAvatar(String avatar) {
        // The URL is built the same way as in loginOk, then stored under "avatar" so the
        // preferences match what is shown.
        String urlImage = "http://www.vr-shop.example" + avatar;
        ApplicationController.getInstance().getImageLoader().load(urlImage)
                .error(R.drawable.default_avatar)
                .into(ivAvatar);

        //Refrescamos valores
        SharedPreferences sharedPref = getActivity().getSharedPreferences("com.quaravo.app.USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("avatar", urlImage);
        editor.commit();
    }

}
