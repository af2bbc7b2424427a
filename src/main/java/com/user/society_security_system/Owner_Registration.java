/*
 * Lets a flat owner register. The form loads society names, then block numbers, flat numbers and
 * the society's permanent visitors as the owner makes choices. It also takes an optional photo,
 * which is scaled to a fixed size and shown on screen. On the register click it checks the form,
 * encodes the photo and sends everything to the server. Each request is built and queued inside an
 * AsyncTask, and its Retrofit callback writes the result into the activity's shared lists,
 * adapters and spinners. The spinners form a chain: a society choice starts the block and visitor
 * fetches, and a block choice starts the flat fetch for the society stored in itemName. A reply of
 * "Added Successfully" opens owner_login with the owner's mobile number.
 */
package com.user.society_security_system;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.Recycler_clickListner_Class.RecyclerItemClickListener;
import com.user.society_security_system.Recycler_pojo_class.Society_pojo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the form's views and the lists the callbacks fill. It also holds the scaled photo that the
 * register click encodes.
 */
public class Owner_Registration extends AppCompatActivity {

    /**
     * These three spinners are filled in order. A society choice fills the block spinner, and a
     * block choice fills the flat spinner. Each gets a new ArrayAdapter whenever its data arrives.
     */
    Spinner spinner_society_name, spinner_owner_block_no, spinner_owner_flat_no;

    Button btn_register;
    /**
     * linear1 anchors the Snackbars for "Already Registered" and "Not Added". li1 to li4 are the
     * rows for vehicle 1 to 4, shown according to the number typed in etNumberofVechile.
     */
    LinearLayout linear1, li1, li2, li3, li4;
    EditText ed_owner_email, ed_owner_mobile, ed_owner_password, etNumberofVechile;
    String token;
    /**
     * The fetch callbacks replace these adapters on every successful reply. They are not updated
     * in place.
     */
    ArrayAdapter adapter, adapter_block_no, adapter_flat_no;
    /**
     * These lists are raw ArrayLists of strings taken from Society_pojo fields. They are the lists
     * the adapters above display, and the fetch callbacks clear and refill them.
     */
    ArrayList soietyName_list, blockNoList, flatNoList;

    /**
     * itemName is the society chosen most recently. The block listener reads it later to ask for
     * flats, so it must be set before any block is picked.
     */
    String itemName;
    EditText etOwnerName, etVechile1, etVechile2, etVechile3, etVechile4, etSecondMobileNo;
    /**
     * Backing list for the visitor adapter. The visitor fetch clears and refills it, or leaves a
     * single placeholder entry in it.
     */
    ArrayList<Society_pojo> permantvisitorlist;
    /**
     * This is the RecyclerView that shows the visitors. Its name differs only in letter case from
     * the list field above it.
     */
    RecyclerView permantVisitorlist;
    /**
     * The register click reads the visitor list from whatever adapter is held here. The visitor
     * fetch replaces this adapter with each reply.
     */
    PermantVisitorListAdapter permantVisitorListAdapter;
    ImageButton btnCamera;
    ImageView imgView;

    /**
     * The two request codes passed to requestPermissions. onRequestPermissionsResult compares
     * against them to choose between the camera and the gallery.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS_CAMERA = 100;
    private final int REQUEST_CODE_ASK_PERMISSIONS_EXTERNAL_STORAGE = 200;
    /**
     * Checks the email field against the Android email pattern. It runs only after the three
     * empty-field checks pass.
     */
    private AwesomeValidation awesomeValidation;
    ByteArrayOutputStream outputStream;
    /**
     * resizedBitmap is the scaled photo that ends up in imgView. imageToString later reads it back
     * from there.
     */
    Bitmap resizedBitmap;
    Bitmap bitmap,bitmap1;
    Matrix matrix;
    //Image Compression
    float scaleWidth;
    /**
     * Set per photo in imagequality as the target size divided by the source size on each axis.
     */
    float scaleHeight;
    /**
     * Every photo is stretched to exactly 413 by 531 pixels, whatever its original aspect ratio.
     */
    int newWidth=413;
    int newHeight=531;

    /**
     * Looks up the views and wires the vehicle-count watcher, the photo button, the register click
     * and the two spinner listeners. It then starts the society name fetch, which begins the
     * spinner chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner__registration);
        // Starts the default Firebase app for this context before anything else on the screen
        // runs.
        FirebaseApp.initializeApp(this);
        getSupportActionBar().setTitle(R.string.ownerregistration);

        spinner_society_name = findViewById(R.id.spinner_society_name);
        spinner_owner_block_no = findViewById(R.id.spinner_owner_block_no);
        spinner_owner_flat_no = findViewById(R.id.spinner_owner_flat_no);
        etSecondMobileNo = findViewById(R.id.etSecondNumber);
        linear1 = findViewById(R.id.linear1);
        ed_owner_email = findViewById(R.id.ed_owner_email);
        ed_owner_mobile = findViewById(R.id.ed_owner_mobile);
        ed_owner_password = findViewById(R.id.ed_owner_password);
        btn_register = findViewById(R.id.btn_register);
        etNumberofVechile = findViewById(R.id.etNumberVechile);
        btnCamera = findViewById(R.id.btnSelectPic);
        imgView = findViewById(R.id.img_profile);


        // Owner name, vehicle fields and their rows
        etOwnerName = findViewById(R.id.etOwnerName);
        etVechile1 = findViewById(R.id.vechile1);
        etVechile2 = findViewById(R.id.vechile2);
        etVechile3 = findViewById(R.id.vechile3);
        etVechile4 = findViewById(R.id.vechile4);
        li1 = findViewById(R.id.li1);
        li2 = findViewById(R.id.li2);
        li3 = findViewById(R.id.li3);
        li4 = findViewById(R.id.li4);


        // Shows or hides the vehicle rows on each edit.
        etNumberofVechile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's full text, the same text that s holds. Texts "1" to "4" make
                // that many rows visible, counting from li1. Those branches only turn rows on, so
                // rows shown earlier stay visible. Any other text, such as an empty field, "0" or
                // "12", hides all four rows.
                String vehicle = etNumberofVechile.getText().toString();
                if (vehicle.equals("1")) {
                    li1.setVisibility(View.VISIBLE);
                } else if (vehicle.equals("2")) {
                    li1.setVisibility(View.VISIBLE);
                    li2.setVisibility(View.VISIBLE);
                } else if (vehicle.equals("3")) {
                    li1.setVisibility(View.VISIBLE);
                    li2.setVisibility(View.VISIBLE);
                    li3.setVisibility(View.VISIBLE);
                } else if (vehicle.equals("4")) {
                    li1.setVisibility(View.VISIBLE);
                    li2.setVisibility(View.VISIBLE);
                    li3.setVisibility(View.VISIBLE);
                    li4.setVisibility(View.VISIBLE);
                }else{
                    li1.setVisibility(View.GONE);
                    li2.setVisibility(View.GONE);
                    li3.setVisibility(View.GONE);
                    li4.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Opens the take-photo or choose-from-gallery dialog.
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });

        // The list exists before its adapter is made, because the adapter is built around this
        // same list object.
        permantvisitorlist = new ArrayList<>();
        // Until the society's visitors arrive, the register click reads an empty list from here.
        permantVisitorListAdapter = new PermantVisitorListAdapter(this, permantvisitorlist);
        // No adapter is attached here. The visitor fetch attaches one when its reply or failure
        // arrives.
        permantVisitorlist = (RecyclerView) findViewById(R.id.permantVisitorlist);
        permantVisitorlist.setHasFixedSize(true);
        permantVisitorlist.setLayoutManager(new LinearLayoutManager(this));

        // The three lists must exist before FetchSocietyNames runs, because its callback clears
        // all of them.
        soietyName_list = new ArrayList();
        flatNoList = new ArrayList();
        blockNoList = new ArrayList();
        // Once its reply sets the society adapter, the spinner selects a society. That selection
        // starts the block and visitor fetches through the listener below.
        new FetchSocietyNames(this).execute();

        //VALIDATE EMAIL
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // Binds the email field's id to the pattern. Its error text is shown only when validate()
        // runs in the register click.
        awesomeValidation.addValidation(this, R.id.ed_owner_email, Patterns.EMAIL_ADDRESS,
                R.string.error);

        permantVisitorlist.addOnItemTouchListener(new RecyclerItemClickListener(Owner_Registration.this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }
                }));

        // Reads every field, joins the ticked visitors and checks mobile, password and email in
        // that order. Only then does it start RegisterOwnerTask.
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinners are empty until the lists load, and when the society has no flats.
                if (spinner_owner_block_no.getSelectedItem() == null || spinner_owner_flat_no.getSelectedItem() == null) {
                    Toast.makeText(getApplicationContext(), "Flat Owner is Not Created", Toast.LENGTH_SHORT).show();
                    return;
                }
                String SPOwnerSocietyname = spinner_society_name.getSelectedItem().toString();
                String SPOwnerBlockNo = spinner_owner_block_no.getSelectedItem().toString();
                String SPOwnerFlatNo = spinner_owner_flat_no.getSelectedItem().toString();
                String OwnerEmail = ed_owner_email.getText().toString().trim();
                String OwnerMobile = ed_owner_mobile.getText().toString().trim();
                String SecondMobileNo = etSecondMobileNo.getText().toString().trim();
                String OwnerPassword = ed_owner_password.getText().toString().trim();
                // The vehicle count is trimmed, but the four vehicle fields are sent untrimmed.
                // Their text is read even when their rows are hidden.
                String noOFvehicle = etNumberofVechile.getText().toString().trim();
                String vechile1 = etVechile1.getText().toString();
                String vechile2 = etVechile2.getText().toString();
                String vechile3 = etVechile3.getText().toString();
                String vechile4 = etVechile4.getText().toString();
                // The photo is encoded on every click, before the text fields are checked. This
                // encodes whatever the ImageView currently shows.
                String ProfileImage = imageToString();
                // Reads the list from the adapter currently held, which the visitor fetch last
                // installed.
                final ArrayList<Society_pojo> permantVisitors = permantVisitorListAdapter.getPermantVisitorlist();
                StringBuilder checkvname = new StringBuilder(); // Permant Visitor data
                // Each ticked visitor's name is followed by a comma. For example, ticking A and C
                // gives "A,C,", and ticking none gives an empty string.
                for (int i = 0; i < permantVisitors.size(); i++) {
                    Society_pojo society_pojo = permantVisitors.get(i);
                    if (society_pojo.isSelected()) {
                        checkvname.append(society_pojo.getVname().toString()).append(",");
                    }
                }
                String vname = checkvname.toString();

                // Only the first empty field among mobile, password and email gets an error and
                // focus. The email pattern is checked only when all three hold text.
                if(OwnerMobile.isEmpty()){
                    ed_owner_mobile.setError("Enter mobile");
                    ed_owner_mobile.requestFocus();
                }
                else if(OwnerPassword.isEmpty()){
                    ed_owner_password.setError("Enter Password");
                    ed_owner_password.requestFocus();
                }
                else if(OwnerEmail.isEmpty()){
                    ed_owner_email.setError("Enter Valid Email");
                    ed_owner_email.requestFocus();
                }else
                if (awesomeValidation.validate()) {
                    // The button is hidden before the request starts so the same form is not sent
                    // twice from this screen; the reply or a failure shows it again.
                    btn_register.setVisibility(View.GONE);
                    // The fourteen values must stay in this order, because RegisterOwnerTask reads
                    // them back by index 0 to 13.
                    new RegisterOwnerTask(Owner_Registration.this).execute(SPOwnerSocietyname,
                            SPOwnerBlockNo, SPOwnerFlatNo, OwnerEmail, OwnerMobile, SecondMobileNo, OwnerPassword,vname,
                            noOFvehicle, vechile1, vechile2, vechile3, vechile4,ProfileImage);
                }else{
                    Toast.makeText(getApplicationContext(), "Flat Owner is Not Created", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //SPINNER

        spinner_society_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the society so the block listener can pass it to the flat fetch. Each
                // selection then starts two separate fetches, one for blocks and one for visitors.
                itemName = spinner_society_name.getSelectedItem().toString();
                new FetchBlockNo(Owner_Registration.this).execute(itemName);
                new FetchPermantVisitorTask(Owner_Registration.this).execute(itemName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_owner_block_no.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Pairs the chosen block with the society saved in itemName. A block choice alone
                // cannot fetch flats without it.
                String blockNo = spinner_owner_block_no.getSelectedItem().toString();
                new FetchFlatNo(Owner_Registration.this).execute(itemName, blockNo);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows a three-item dialog and matches the tapped label by its text. When permission is
     * missing, it asks for it, and onRequestPermissionsResult carries on with the same action once
     * the permission is granted.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {
                    // Check Camera
                    if (ContextCompat.checkSelfPermission(Owner_Registration.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Owner_Registration.this,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CODE_ASK_PERMISSIONS_CAMERA);
                    } else {
                        cameraIntent();
                    }
                } else if (items[item].equals("Choose from Gallery")) {
                    //Check External Storage
                    if (ContextCompat.checkSelfPermission(Owner_Registration.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Owner_Registration.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_CODE_ASK_PERMISSIONS_EXTERNAL_STORAGE);
                    } else {
                        loadImagefromGallery();
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The two request codes are tested independently. When the first grant result is granted, the
     * action that was waiting on it starts, either the camera or the gallery.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {

        // Check which request we're responding to
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS_CAMERA) {
            System.out.println("Inside REQUEST_CODE_ASK_PERMISSIONS_CAMERA");
            // Make sure the request was successful
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraIntent();
            } else {
                Toast.makeText(this, "Required permission is disable.", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS_EXTERNAL_STORAGE) {
            System.out.println("Inside REQUEST_CODE_ASK_PERMISSIONS_EXTERNAL_STORAGE");
            // Make sure the request was successful
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImagefromGallery();
            } else {
                Toast.makeText(this, "Required permission is disable.", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Request code 0 marks a gallery pick. onActivityResult uses it to read a full image from the
     * returned content URI.
     */
    private void loadImagefromGallery() {

        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 0);
    }

    /**
     * Request code 1 marks a camera shot. When no app can handle the capture intent, nothing
     * starts and no message is shown.
     */
    private void cameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cameraIntent, 1);
        }

    }

    /**
     * Code 0 loads the picked image from its URI. Code 1 takes the small bitmap that a capture
     * without an output file returns in the "data" extra. Both are passed to imagequality. A
     * cancel, or a result without data, shows "You haven't picked Image". Any exception from
     * loading is caught and its message shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("request code :" + requestCode + " resultCode:" + resultCode + " data:" + data);
        try {
            if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                System.out.println("URI of image" + uri);
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                imagequality(bitmap);

            } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
                System.out.println("inside the camera if condition");

                bitmap1 = (Bitmap) data.getExtras().get("data");
                imagequality(bitmap1);


            } else {
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Encodes the ImageView's current picture as JPEG at quality 100, then as Base64. The drawable
     * must be a BitmapDrawable for the cast to hold. Base64.DEFAULT breaks the output into lines.
     */
    private String imageToString() {
        // Takes the bitmap back from the view, so the photo sent is the last one passed through
        // imagequality.
        BitmapDrawable drawable = (BitmapDrawable) imgView.getDrawable();
        Bitmap bitmap = drawable.getBitmap();

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // With no bitmap, nothing is written, so the empty byte array encodes to an empty string.
        if (bitmap != null)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

        byte[] imageInByte = outStream.toByteArray();
        // Logs the whole Base64 text before returning a second encoding of the same bytes.
        System.out.println("base64" + Base64.encodeToString(imageInByte, Base64.DEFAULT));
        return Base64.encodeToString(imageInByte, Base64.DEFAULT);
    }

    /**
     * Scales the photo to newWidth by newHeight and shows it in imgView. For example, a 1000 by
     * 2000 source gives scaleWidth 0.413 and scaleHeight 0.2655. With filtering on, the result is
     * 413 by 531.
     */
    private void imagequality(Bitmap photo) {
        int width = photo.getWidth();
        int height = photo.getHeight();
        System.out.println("image width:" + width + " image Height :" + height);

        matrix = new Matrix();
        scaleWidth = ((float) newWidth) / width;
        scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        // A rotation of 0 degrees leaves the scaled matrix unchanged.
        matrix.postRotate(0);
        resizedBitmap = Bitmap.createBitmap(photo, 0, 0, width, height, matrix, true);

        outputStream = new ByteArrayOutputStream();
        // The compressed JPEG bytes are kept in outputStream. The register click encodes the
        // view's bitmap instead.
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        imgView.setImageBitmap(resizedBitmap);
    }

    /**
     * Closes this screen and opens owner_login without passing any extras.
     */
    public void showOwnerLogin(View view) {
        Intent i = new Intent(Owner_Registration.this, owner_login.class);
        finish();
        startActivity(i);
    }

    /**
     * Loads the permanent visitors for one society into the shared visitor list. doInBackground
     * only builds the client and queues the call. Retrofit's callbacks then run on the main thread
     * on Android, which lets them touch the views and show toasts.
     */
    private class FetchPermantVisitorTask extends AsyncTask<String, Void, String> {
        Context mctx;
        ProgressDialog pd;
        String society_name;


        public FetchPermantVisitorTask(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {


        }

        /**
         * params[0] is the society name, and the method always returns null. The network work
         * happens later, inside the queued call.
         */
        @Override
        protected String doInBackground(String... params) {
            society_name = params[0];
            System.out.println("Security Reg_mob : " + society_name);
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = new Retrofit.Builder().
                    baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            Api api = retrofit.create(Api.class);
            Call<ArrayList<Society_pojo>> call = api.fetchPermantVisitorlist(society_name);
            call.enqueue(new Callback<ArrayList<Society_pojo>>() {
                // The first element's response text stands for the whole list. With "Data Found",
                // every element is copied into the shared list and a new adapter is attached. With
                // any other text, the list becomes a single entry built from an empty string.
                @Override
                public void onResponse(Call<ArrayList<Society_pojo>> call, Response<ArrayList<Society_pojo>> response) {
                    ArrayList<Society_pojo> body = response.body();
                    // 500 and 404 get their own messages, and a reply without a list goes to
                    // onFailure. Every other reply goes to the body branch.
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (body == null || body.isEmpty()) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {
                        System.out.println("Response from server : " + body.get(0).getResponse());
                        Toast.makeText(mctx, "" + body.get(0).getResponse(), Toast.LENGTH_SHORT).show();
                            if (body.get(0).getResponse().equals("Data Found")) {
                                if (body != null) {
                                    permantvisitorlist.clear();
                                    // Going through the response
                                    for (Society_pojo details : body) {
                                        permantvisitorlist.add(details);
                                    }
                                    // Replacing the field matters here, because the register click
                                    // reads the visitor list from this adapter.
                                    permantVisitorListAdapter = new PermantVisitorListAdapter(mctx, permantvisitorlist);
                                    permantVisitorlist.setAdapter(permantVisitorListAdapter);
                                } else {
                                    Toast.makeText(mctx, "We Found Data Null", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                permantvisitorlist.clear();
                                permantvisitorlist.add(new Society_pojo(""));
                                permantVisitorListAdapter = new PermantVisitorListAdapter(mctx, permantvisitorlist);
                                permantVisitorlist.setAdapter(permantVisitorListAdapter);
                            }
                    }

                }

                // Also reached from onResponse for a null or empty body. The list then holds a
                // single placeholder entry named "No visitor data available".
                @Override
                public void onFailure(Call<ArrayList<Society_pojo>> call, Throwable t) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong!", Toast.LENGTH_SHORT).show();

                    permantvisitorlist.clear();
                    permantvisitorlist.add(new Society_pojo("No visitor data available"));
                    permantVisitorListAdapter = new PermantVisitorListAdapter(mctx, permantvisitorlist);
                    permantVisitorlist.setAdapter(permantVisitorListAdapter);

                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    /**
     * Sends the registration and handles the reply. It shows the register button again on every
     * reply and every failure.
     */
    class RegisterOwnerTask extends AsyncTask<String, Void, String> {


        Context mctx;
        String society_name, blockNo, flatNo, email, ownerMobile, SecondMobileNo, password, noOFvehicle,
                vehicel1, vehicel2, vehicel3, vehicel4,vname,image;
        ArrayList<Society_pojo> permantvisitorlist;
        ProgressDialog pd;

        public RegisterOwnerTask(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Unpacks the fourteen values in the order the register click passed them. It then queues
         * registerOwner with the same order of arguments.
         */
        @Override
        protected String doInBackground(String... params) {
            society_name = params[0];
            blockNo = params[1];
            flatNo = params[2];
            email = params[3];
            ownerMobile = params[4];
            SecondMobileNo = params[5];
            password = params[6];
            vname = params[7];
            noOFvehicle = params[8];
            vehicel1 = params[9];
            vehicel2 = params[10];
            vehicel3 = params[11];
            vehicel4 = params[12];
            image = params[13];
            System.out.println("owner email " + email);

            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = new Retrofit.Builder().
                    baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            Api api = retrofit.create(Api.class);

            Call<Society_pojo> call = api.registerOwner(society_name, blockNo, flatNo, email, ownerMobile,
                    SecondMobileNo, password,vname,noOFvehicle, vehicel1, vehicel2, vehicel3, vehicel4,image);
            call.enqueue(new Callback<Society_pojo>() {
                // The button is shown again before any branch runs, so 500, 404, null body and
                // normal replies all re-enable it.
                @Override
                public void onResponse(Call<Society_pojo> call, Response<Society_pojo> response) {
                    System.out.println("server response////////" + response.toString());
                    Society_pojo pojo = response.body();
                    btn_register.setVisibility(View.VISIBLE);
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (pojo == null) {
                        // A null body goes through onFailure, which shows the generic toast and
                        // shows the button again.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {
                        System.out.println("Response from server : " + pojo.getResponse());
                        Toast.makeText(Owner_Registration.this, "" + pojo.getResponse(), Toast.LENGTH_SHORT).show();
                        // Only the three listed texts get an action. "Added Successfully" closes
                        // this screen and opens owner_login with the mobile number under
                        // "owner_mob". The other two show a Snackbar on linear1. Any other text
                        // gets only the toast above.
                        String response1 = pojo.getResponse();
                        if (response1.equals("Added Successfully")) {
                            Intent i = new Intent(mctx, owner_login.class);
                            i.putExtra("owner_mob",ownerMobile);
                            finish();
                            startActivity(i);

                        } else if (response1.equals("Already Registered")) {
                            Snackbar.make(linear1, "" + pojo.getResponse(), Snackbar.LENGTH_LONG).show();
                        } else if (response1.equals("Not Added")) {
                            Snackbar.make(linear1, "" + pojo.getResponse(), Snackbar.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Society_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong!", Toast.LENGTH_SHORT).show();
                    btn_register.setVisibility(View.VISIBLE);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }

    }

    /**
     * Fetches flat numbers for a society and block, and fills the flat spinner with them.
     */
    class FetchFlatNo extends AsyncTask<String, Void, String> {


        Context mctx;
        String society_name, blockNo;

        public FetchFlatNo(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * params[0] is the society and params[1] is the block, in the order the block listener
         * passes them.
         */
        @Override
        protected String doInBackground(String... params) {
            society_name = params[0];
            blockNo = params[1];
            System.out.println("Society name in flat no class : " + society_name);

            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = new Retrofit.Builder().
                    baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            Api api = retrofit.create(Api.class);

            Call<ArrayList<Society_pojo>> call = api.fetchFlatNo(society_name, blockNo);
            call.enqueue(new Callback<ArrayList<Society_pojo>>() {
                // With "Data Found" in the first element, flatNoList is rebuilt from each
                // element's flat number. With any other text, the flat and block spinners both
                // lose their adapters. An empty spinner makes getSelectedItem return null, which
                // the register click checks before reading the fields.
                @Override
                public void onResponse(Call<ArrayList<Society_pojo>> call, Response<ArrayList<Society_pojo>> response) {
                    System.out.println("server response////////" + response.toString());
                    ArrayList<Society_pojo> body = response.body();
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (body == null || body.isEmpty()) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {
                        if (body.get(0).getResponse().equals("Data Found")) {
                            if (body != null) {
                                flatNoList.clear();
                                // Going through the response
                                for (Society_pojo flatNo : body) {
                                    flatNoList.add(flatNo.getFlat_no());
                                }
                                adapter_flat_no = new ArrayAdapter(mctx, R.layout.support_simple_spinner_dropdown_item, flatNoList);
                                spinner_owner_flat_no.setAdapter(adapter_flat_no);
                            } else {
                                Toast.makeText(mctx, "No flat no found!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            spinner_owner_flat_no.setAdapter(null);
                            spinner_owner_block_no.setAdapter(null);
                            System.out.println("Response in flat : data not found");

                        }
                    }
                }

                // Removes both adapters, so the user must pick the society again to fill the
                // spinners.
                @Override
                public void onFailure(Call<ArrayList<Society_pojo>> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong!", Toast.LENGTH_SHORT).show();
                    spinner_owner_block_no.setAdapter(null);
                    spinner_owner_flat_no.setAdapter(null);
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }

    }

    /**
     * Fetches block numbers for one society and fills the block spinner. The new adapter then
     * selects a block, and that selection starts FetchFlatNo.
     */
    class FetchBlockNo extends AsyncTask<String, Void, String> {


        Context mctx;
        String societyName;

        public FetchBlockNo(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * params[0] is the society name taken from the society listener.
         */
        @Override
        protected String doInBackground(String... params) {
            societyName = params[0];

            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = new Retrofit.Builder().
                    baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            Api api = retrofit.create(Api.class);

            Call<ArrayList<Society_pojo>> call = api.fetchFlatBlockNo(societyName);
            call.enqueue(new Callback<ArrayList<Society_pojo>>() {
                // With "Data Found", the flat list is cleared along with the block list, because
                // any earlier flats belonged to the previous society.
                @Override
                public void onResponse(Call<ArrayList<Society_pojo>> call, Response<ArrayList<Society_pojo>> response) {
                    System.out.println("server response////////" + response.toString());
                    ArrayList<Society_pojo> body = response.body();
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (body == null || body.isEmpty()) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {
                        if (body.get(0).getResponse().equals("Data Found")) {
                            if (body != null) {
                                blockNoList.clear();
                                flatNoList.clear();
                                // Going through the response
                                for (Society_pojo blockNo : body) {
                                    blockNoList.add(blockNo.getBlock_no());
                                }
                                adapter_block_no = new ArrayAdapter(mctx, R.layout.support_simple_spinner_dropdown_item, blockNoList);
                                spinner_owner_block_no.setAdapter(adapter_block_no);
                            } else {
                                Toast.makeText(mctx, "No block number found!", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // Both spinners are emptied here, so no block or flat from another
                            // society stays selectable.
                            spinner_owner_block_no.setAdapter(null);
                            spinner_owner_flat_no.setAdapter(null);
                            Toast.makeText(mctx, "No society data found!", Toast.LENGTH_LONG).show();

                        }
                    }

                }

                // Also reached when the body is null or empty. It removes both adapters in the
                // same way.
                @Override
                public void onFailure(Call<ArrayList<Society_pojo>> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    spinner_owner_block_no.setAdapter(null);
                    spinner_owner_flat_no.setAdapter(null);

                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }

    }

    /**
     * Loads every society name when the screen opens. It is the first link in the spinner chain.
     */
    class FetchSocietyNames extends AsyncTask<String, Void, String> {


        Context mctx;
        ProgressDialog pd;

        public FetchSocietyNames(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Takes no parameters. It queues fetchSocietyNames and returns null at once.
         */
        @Override
        protected String doInBackground(String... params) {

            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = new Retrofit.Builder().
                    baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            Api api = retrofit.create(Api.class);

            Call<ArrayList<Society_pojo>> call = api.fetchSocietyNames();
            call.enqueue(new Callback<ArrayList<Society_pojo>>() {
                // Any code other than 500 or 404 with a non-null body is treated as success. An
                // empty list yields an empty society spinner, and no block or visitor fetch
                // follows.
                @Override
                public void onResponse(Call<ArrayList<Society_pojo>> call, Response<ArrayList<Society_pojo>> response) {
                    System.out.println("server response////////" + String.valueOf(response.body()));
                    ArrayList<Society_pojo> body = response.body();
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else {
                        if (body != null) {
                            // Block and flat lists are cleared too, so nothing is kept from an
                            // earlier load.
                            soietyName_list.clear();
                            blockNoList.clear();
                            flatNoList.clear();
                            // Going through the response
                            for (Society_pojo societyName : body) {
                                soietyName_list.add(societyName.getSociety_name());
                                System.out.println("Society Name : " + soietyName_list);
                            }

                            adapter = new ArrayAdapter(mctx, R.layout.support_simple_spinner_dropdown_item, soietyName_list);
                            spinner_society_name.setAdapter(adapter);


                        } else {
                            Toast.makeText(mctx, "No society found!", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                // Only a toast is shown. The society spinner keeps whatever adapter it had, or
                // none at all.
                @Override
                public void onFailure(Call<ArrayList<Society_pojo>> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }

    }

    /**
     * Static helper for the storage-read permission. Its code is 123, which differs from the
     * activity's own request codes.
     */
    public static class Utility {
        public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

        /**
         * Returns true when the permission is granted, or on versions below M where runtime
         * permission is not asked. Otherwise it requests the permission, after a rationale dialog
         * when the system says one should be shown, and returns false. The caller must then wait
         * for the permission result. The context must be an Activity for the casts to hold.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public static boolean checkPermission(final Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // Show an explanation before asking for the permission again

                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                        alertBuilder.setCancelable(true);
                        alertBuilder.setTitle("Permission necessary");
                        alertBuilder.setMessage("External storage permission is necessary");
                        alertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                            }
                        });
                        AlertDialog alert = alertBuilder.create();
                        alert.show();
                    } else {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                    // Returns false even while the dialog or request is still pending, so a false
                    // result only means "not granted yet".
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
    }
}
