/*
 * Reads the phone contacts tied to the WhatsApp account type, copies them in shuffled order into
 * AppCatalog.shuffledContacts, and lists them a page at a time with photos. loadData drives the
 * flow: it starts a background scan of the WhatsApp profile photo folder, loads contacts on the
 * calling thread, fills the shuffled copy and sets the adapter. When the scan ends, onPostExecute
 * dismisses the spinner and gives scanned photos to contacts whose names appear in file names. The
 * users list and pageSize are shared between the adapter, which shows at most pageSize rows, and
 * the load-more handler that grows pageSize.
 */
package com.cytalor.insights.forfb;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.natasa.progressviews.CircleSegmentBar;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class WhatsAppFragment extends Fragment {
    ListView photoList;
    ArrayList<Contact> users;
    ArrayList<PhotoFile> allFiles;
    ArrayList<PhotoFile> uniqueFiles;
    Dialog progressDialog;
    UserListAdapter adapter;
    TextView loadMoreText;
    /**
     * Stored as the photo URI of contacts with no photo; the adapter spots it by the text
     * user_image and shows the bundled drawable instead.
     */
    String defaultImagePath = "drawable/user_image";
    String photoDirPath;
    /**
     * Rows shown so far; the adapter shows the smaller of this and the number of users.
     */
    public int pageSize = 5;
    PagerTabsActivity activity;
    FacebookSession settings;
    TextView nameText;
    TextView numberText;
    List<Integer> randomIndices;
    /**
     * Despite the name, keyed by last-modified time strings, so scanDirectory keeps one file per
     * timestamp.
     */
    HashMap<String,String> seenNames;

    public WhatsAppFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_whatsapp,
                null);

        photoDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Profile Photos";
        users = new ArrayList<>();
        activity = (PagerTabsActivity) getActivity();
        loadMoreText = rootView.findViewById(R.id.text_load_more);
        loadMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example with 12 users: taps take pageSize from 5 to 10 to 15, and the list shows
                // min(12, 15) = 12. The next tap finds 12 not above 15, shows the message and sets
                // pageSize to 12; later taps change nothing because pageSize equals the count.
                if (users.size() > 0 ) {
                    if (users.size() > pageSize) {
                        pageSize +=5;
                        // A fresh adapter is set rather than notifying the old one; either way
                        // getCount re-reads pageSize.
                        adapter = new UserListAdapter(getActivity());
                        photoList.setAdapter(adapter);
                    } else {
                        if (pageSize != users.size()) {
                            AppCatalog.showMessage(getActivity(), "No more users available");
                            pageSize = users.size();
                            adapter = new UserListAdapter(getActivity());
                            photoList.setAdapter(adapter);
                        }
                    }
                } else {
                    AppCatalog.showMessage(getActivity(), "No more users available");
                }
            }
        });
        settings = new FacebookSession(getActivity());
        photoList = rootView.findViewById(R.id.list);
        return rootView;
    }

    public void loadData() {
        // Created before the scan starts, because scanDirectory writes into them from the
        // background thread.
        uniqueFiles = new ArrayList<>();
        seenNames= new HashMap<>();
        progressDialog = createProgressDialog();
        // onPostExecute runs on the main thread, so when loadData itself runs there, matching
        // starts only after the contacts below are loaded and the adapter is set.
        new LoadPhotosTask().execute();
        loadWhatsAppContacts();
        // Each entry is used as an index into users for positions 0 to size-1, which gives the
        // copy its shuffled order.
        randomIndices = AppCatalog.shuffledRange(0,users.size()-1);
        // Placeholders are appended to the shared list, then filled from index 0, so the filled
        // slots are the appended ones only when that list started empty.
        for(int i=0;i<users.size();i++) {
            Contact  reference = new Contact();
            reference.setNumber("");
            reference.setName("");
            reference.setPhotoUri(null);
            AppCatalog.shuffledContacts.add(reference);
        }

        // Fields are copied into separate Contact objects, so photo URIs that matchPhotosToUsers
        // later sets on users do not reach this copy.
        for(int i=0;i<users.size();i++) {

            AppCatalog.shuffledContacts.get(i).setName(users.get(randomIndices.get(i)).getName());
            AppCatalog.shuffledContacts.get(i).setNumber(users.get(randomIndices.get(i)).getNumber());
            AppCatalog.shuffledContacts.get(i).setPhotoUri(users.get(randomIndices.get(i)).getPhotoUri());

        }


        // With no contacts no adapter is set, and onPostExecute skips its notify for the same
        // reason.
        if(users.size() > 0) {
            Log.e("size","size "+users.size());
            adapter = new UserListAdapter(getActivity());
            photoList.setAdapter(adapter);
        } else {
            AppCatalog.showMessage(getActivity(),"No users available");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class LoadPhotosTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            scanDirectory(photoDirPath);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before matching, so the spinner covers only the folder scan.
            progressDialog.dismiss();
            // Photos are matched once the scan has listed them
            matchPhotosToUsers();
            // Uses the same size test loadData used when deciding whether to create the adapter.
            if(users.size() > 0)
                adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute()  {
            super.onPreExecute();
            progressDialog.show();
        }
    }

    public void scanDirectory(String path) {

        Log.e("path","path "+path);
        // Matching is exact, so upper-case extensions such as JPG are rejected.
        final List<String> extensions = Arrays.asList("jpeg", "jpg", "png", "bmp", "gif");

        // If the folder does not exist, listFiles returns null and the scan yields no files.
        File directory = new File(path);
        File[] files = directory.listFiles( new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                String path = pathname.getPath();
                // Takes the text after the last dot, so "a.b.jpg" gives "jpg"; a name with no dot
                // yields the whole path, which does not match.
                String extension = path.substring(path.lastIndexOf(".") + 1);
                return extensions.contains(extension);
            }
        });

        allFiles = new ArrayList<PhotoFile>();
        if(files != null && files.length > 0) {
            for(final File file : files) {

                PhotoFile pFile = new PhotoFile();
                pFile.setName(file.getName());
                pFile.setPath(file.getAbsolutePath());
                pFile.setLastModified(Long.valueOf(file.lastModified()));
                pFile.setSizeKb(file.length() / 1024);
                allFiles.add(pFile);
            }
        }
        // Sorting ascending by time and then reversing puts the newest file first; the sort is
        // stable, so files with equal times end up in reverse of listing order.
        Collections.sort(allFiles,  new ItemComparator());
        Collections.reverse(allFiles);
        for(int i=0;i<allFiles.size();i++) {

            // Keeps the first file seen for each timestamp, so of several files modified at the
            // same time only one reaches uniqueFiles.
            if(!seenNames.containsKey(allFiles.get(i).getLastModified().toString())) {
                seenNames.put(allFiles.get(i).getLastModified().toString(),allFiles.get(i).getLastModified().toString());
                uniqueFiles.add(allFiles.get(i));
            }
        }
        for(int i=0;i<allFiles.size();i++) {
            Log.e("name","name"+allFiles.get(i).getName());
        }
        Log.e("name","-----------------");

        for(int i=0;i<uniqueFiles.size();i++) {
            Log.e("name","name"+uniqueFiles.get(i).getName());
        }
    }

    /**
     * Compares every user with every scanned file from allFiles, not the de-duplicated list. A
     * file matches when its name contains the contact's name, case-sensitive; each match
     * overwrites the previous one, so the last match in newest-first order, the oldest matching
     * file, wins. For example, user Ann matches both Anna.jpg and Ann.png.
     */
    public void matchPhotosToUsers() {

        if(users != null && users.size() > 0) {

            if(allFiles != null && allFiles.size() > 0) {
                for(int i=0;i<users.size();i++) {

                    for(int j=0;j<allFiles.size();j++) {

                        if(allFiles.get(j).getName().contains(users.get(i).getName())) {
                            users.get(i).setPhotoUri(Uri.parse(allFiles.get(j).getPath()));
                        }
                    }
                }
            }

        }

    }

    public void loadWhatsAppContacts() {
        users = new ArrayList<Contact>();
        ContentResolver cr = getActivity().getContentResolver();
        // Queries phone rows whose account type is com.whatsapp, so a contact with two such
        // numbers gives two entries.
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                "account_type= ?",
                new String[] { "com.whatsapp"},
                null);
        while (phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            Contact user = new Contact();

            // Despite the names, uriLarge holds the thumbnail URI and uriSmall the full photo URI.
            String uriLarge = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
            String uriSmall = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
            if(uriLarge != null) {
                Uri filePathUri = Uri.parse(uriLarge);
                File file = new File (filePathUri.getPath());
                System.out.println("url " +file.getAbsolutePath());
                // The thumbnail URI is turned into a file path and kept apart from the photo URI.
                user.setThumbnailPath(file.getAbsolutePath());
            }
            user.setName(name);
            user.setNumber(phoneNumber);


            if(uriSmall != null) {
                user.setPhotoUri(Uri.parse(uriSmall));
            } else {
                // Every contact gets a non-null photo URI, which getView relies on when it calls
                // toString.
                user.setPhotoUri(Uri.parse(defaultImagePath));
            }

            users.add(user);
            System.out.println(".................."+phoneNumber);


        }
        // Closed after all rows are copied, since the loop reads the cursor to its end.
        phones.close();
    }

    public Dialog createProgressDialog() {
        Dialog progressDialog = new Dialog( getActivity() );
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Must come before setContentView, or the platform throws.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_facebook);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        CircleSegmentBar segment = progressDialog.findViewById(R.id.segment_bar);
        segment.setCircleViewPadding(2);
        segment.setWidth(250);
        segment.setWidthProgressBackground(25);
        segment.setWidthProgressBarLine(25);
        segment.setStartPositionInDegrees(com.natasa.progressviews.a.b.BOTTOM);
        segment.setProgressIndeterminateAnimation(2000);
        return progressDialog;
    }



    @SuppressLint("InflateParams")
    public class UserListAdapter extends BaseAdapter {
        private Context context;
        public UserListAdapter(Context ctx) {
            context = ctx;
        }
        @Override
        public int getCount() {
            int size = 0;
            // Returns min(users.size(), pageSize); for example, 12 users with pageSize 10 gives
            // 10.
            if(users.size() > pageSize) {
                size = pageSize;
            } else {
                size = users.size();
            }
            return size;
        }
        /**
         * The index must be below users.size(), which holds for positions below getCount.
         */
        public Contact getUser(int index) {return users.get(index);}
        @Override
        public Object getItem(int index) {return getUser(index);}
        @Override
        public long getItemId(int index) {return index;}
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and every field is reset below, so no old text or image
            // remains.
            View rowView = convertView;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(rowView == null){
                rowView = inflater.inflate(R.layout.tab1_row, null);
            }
            ImageView nameImage = rowView.findViewById(R.id.img1);
            // These fields are reassigned for each row, so after a pass they hold the views of the
            // last row bound.
            nameText = rowView.findViewById(R.id.txtname);
            numberText = rowView.findViewById(R.id.number);

            // Numbers rows from 1.
            numberText.setText(String.valueOf(position+1));
            // Both branches bind the same fields in the same way.
            if(position >= 5) {


                nameText.setText(users.get(position).getName());
                // A URI containing user_image, as the default path does, shows the bundled
                // drawable; any other URI is loaded as an image.
                if(!users.get(position).getPhotoUri().toString().contains("user_image")) {
                    nameImage.setImageURI(users.get(position).getPhotoUri());
                } else {
                    nameImage.setImageResource(R.drawable.user_image);
                }
            } else {
                nameText.setText(users.get(position).getName());
                if(!users.get(position).getPhotoUri().toString().contains("user_image")) {
                    nameImage.setImageURI(users.get(position).getPhotoUri());
                } else {
                    nameImage.setImageResource(R.drawable.user_image);
                }

            }
            return rowView;
        }
    }
}
