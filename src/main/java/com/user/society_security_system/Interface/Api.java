/*
 * Declares the HTTP endpoints the app calls as a Retrofit service interface. Retrofit builds the
 * implementation, and each method only describes one request. The Call it returns does nothing
 * until the caller executes or enqueues it, and its body is parsed into the named response type.
 * Most methods POST a form body to a relative PHP path, so the base URL the Retrofit instance is
 * built with decides the host. Records are looked up by string keys such as reg_mob, f_id, v_id,
 * g_id, society_name or ownerMobile.
 */
package com.user.society_security_system.Interface;

import com.user.society_security_system.FirebaseUtility.Notification_pojo;
import com.user.society_security_system.NoofFlats_pojo;
import com.user.society_security_system.OwnerIdDetail_pojo;
import com.user.society_security_system.Recycler_pojo_class.FlatOwner_pojo;
import com.user.society_security_system.Recycler_pojo_class.Guard_pojo;
import com.user.society_security_system.Recycler_pojo_class.OwnerDetail_pojo;
import com.user.society_security_system.Recycler_pojo_class.OwnwerPermantVisitor_pojo;
import com.user.society_security_system.Recycler_pojo_class.PermantVisitor_pojo;
import com.user.society_security_system.Recycler_pojo_class.Permant_Visitor_Pojo;
import com.user.society_security_system.Recycler_pojo_class.Society_pojo;
import com.user.society_security_system.Recycler_pojo_class.VisitorHistory_Pojo;
import com.user.society_security_system.Recycler_pojo_class.Visitor_Detail_pojo;
import com.user.society_security_system.Recycler_pojo_class.Visitor_pojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {
    /**
     * Both base URLs are read from system properties once, when the interface is first
     * initialised, so setting the property afterwards has no effect. Retrofit's builder rejects a
     * base URL with a path that does not end in a slash, and both defaults end in one so relative
     * paths append correctly.
     */
    String BASE_URL1=System.getProperty("api.base.url", "https://securityapp.example/api/");
    String BASE_URLSMS=System.getProperty("sms.base.url", "https://www.eazy2sms.in/");
    @FormUrlEncoded
    @POST("register_api.php")
    Call<Society_pojo> societyRegistration(
            @Field("society_name") String society_name,
            @Field("address") String address,
            @Field("email") String email,
            @Field("mobile") String mobile,
            @Field("password") String password
    );
    @FormUrlEncoded
    @POST("login_api.php")
    Call<Society_pojo> society_login(
            @Field("mobile") String mobile,
            @Field("password") String password
    );
    @FormUrlEncoded
    @POST("view_society_detail_api.php")
    Call<Society_pojo> fetchSocietDetail(
            @Field("reg_mob") String reg_mob
    );
    /**
     * The image travels as an ordinary string field in the form body, not as a multipart file.
     * Vehicles are limited to four fixed slots, with the count sent separately as a string.
     */
    @FormUrlEncoded
    @POST("insert_owner_details_api.php")
    Call<Society_pojo> registerOwner(
            @Field("society_name") String society_name,
            @Field("block_no") String block_no,
            @Field("flat_no") String flat_no,
            @Field("ownerEmail") String ownerEmail,
            @Field("ownerMobile") String ownerMobile,
            @Field("ownerSecMobile") String ownerSecMobile,
            @Field("ownerPassword") String ownerPassword,
            @Field("vname") String vname,
            @Field("noOFvehicle") String noOFvehicle,
            @Field("vehicel1") String vehicel1,
            @Field("vehicel2") String vehicel2,
            @Field("vehicel3") String vehicel3,
            @Field("vehicel4") String vehicel4,
            @Field("image") String image
    );
    /**
     * Declares a JSON array response as ArrayList so the whole list is parsed in one call, keyed
     * only by reg_mob.
     */
    @FormUrlEncoded
    @POST("show_guard_detail_api.php")
    Call<ArrayList<Guard_pojo>> fetchGuards(
            @Field("reg_mob") String reg_mob
    );
    @FormUrlEncoded
    @POST("insert_security_detail_api.php")
    Call<Guard_pojo> insertGuardDetails(@Field("reg_mob") String reg_mob,
                                        @Field("name") String name, @Field("guard_mob") String guard_mob,
                                        @Field("username") String username, @Field("password") String password
    );

    /**
     * Carries the same fields as insertVisitorDetail plus visitor_picture, but posts them to a
     * different script.
     */
    @FormUrlEncoded
    @POST("insert_visitor_entry_api.php")
    Call<FlatOwner_pojo> insertVisitor(
            @Field("reg_mob") String reg_mob,
            @Field("owner_mobile") String owner_mobile,
            @Field("gate_no") String gate_no,
            @Field("block_no") String block_no,
            @Field("flat_no") String flat_no,
            @Field("visitor_picture") String visitor_picture,
            @Field("visitor_name") String visitor_name,
            @Field("purpose") String purpose,
            @Field("visitor_mobile") String visitor_mobile
    );
    /**
     * This is one of three token-saving endpoints. This one is keyed by society, block, flat and
     * ownerMobile, while saveGuardToken and saveSocietyToken are keyed by reg_mob alone.
     */
    @FormUrlEncoded
    @POST("insert_token_api.php")
    Call<Visitor_pojo> saveToken(
            @Field("society_name") String society_name,
            @Field("block_no") String block_no,
            @Field("flat_no") String flat_no,
            @Field("ownerMobile") String ownerMobile,
            @Field("token") String token
    );
    /**
     * visitorOutTime and VisitorOutTime send the identical request to out_time_api.php and differ
     * only in the type the response is parsed into. Choose the one whose fields the caller needs.
     */
    @FormUrlEncoded
    @POST("out_time_api.php")
    Call<Visitor_pojo> visitorOutTime(
            @Field("v_id") String v_id
            ) ;
    @FormUrlEncoded
    @POST("out_time_api.php")
    Call<Visitor_Detail_pojo> VisitorOutTime(
            @Field("v_id") String v_id
    ) ;
    @FormUrlEncoded
    @POST("view_guard_flat_details_api.php")
    Call<ArrayList<Visitor_pojo>> fetchVisitor(
            @Field("reg_mob") String reg_mob
            ) ;
    /**
     * Sends both a flat id and a visitor id in one form body. The reply is parsed as a single
     * Visitor_pojo.
     */
    @FormUrlEncoded
    @POST("view_owner_mobile_no_api.php")
    Call<Visitor_pojo> visitorSendMessage(
            @Field("f_id") String f_id,
            @Field("v_id") String v_id
    ) ;
    /**
     * Passes status as a free string, so the values the server accepts are not limited by this
     * signature.
     */
    @FormUrlEncoded
    @POST("send_permission_api.php")
    Call<FlatOwner_pojo> sendPermission(
            @Field("status") String status,
            @Field("society_token") String society_token,
            @Field("visitor_name") String visitor_name,
            @Field("v_id") String v_id
    ) ;
    @FormUrlEncoded
    @POST("show_flat_detail_api.php")
    Call<ArrayList<FlatOwner_pojo>> fetchOwners(
            @Field("reg_mob") String reg_mob
    ) ;
    @FormUrlEncoded
    @POST("view_owner_register_details_api.php")
    Call<OwnerDetail_pojo> fetchOwnerDetails(
            @Field("f_id") String f_id
    ) ;
    /**
     * Sends the QR code content as a plain string field. Whatever text the caller builds is stored
     * as-is under the flat's f_id.
     */
    @FormUrlEncoded
    @POST("insert_owner_qrcode_api.php")
    Call<OwnerDetail_pojo> send_Owner_QRCode(
            @Field("f_id") String f_id,
            @Field("QRCodeString") String QRCodeString
    ) ;
    @FormUrlEncoded
    @POST("view_owner_idcard_api.php")
    Call<OwnerIdDetail_pojo> fetchOwnerDetailsforId(
            @Field("f_id") String f_id
    ) ;
    /**
     * This adds a flat record keyed by reg_mob, which differs from registerOwner, keyed by society
     * name, block and flat.
     */
    @FormUrlEncoded
    @POST("insert_flat_detail_api.php")
    Call<FlatOwner_pojo> insertOwnerDetails(
            @Field("reg_mob") String reg_mob,
            @Field("owner_name") String owner_name,
            @Field("block_no") String block_no,
            @Field("flat_no") String flat_no
    ) ;
    /**
     * Filters by two values at once, ownerMobile and visitor_name, so both must be supplied for
     * the intended lookup.
     */
    @FormUrlEncoded
    @POST("view_permanent_visitor_owner_api.php")
    Call<ArrayList<VisitorHistory_Pojo>> fetchVisitorHistory(
            @Field("ownerMobile") String ownerMobile,
            @Field("visitor_name") String visitor_name
    );
    @FormUrlEncoded
    @POST("resend_notification_api.php")
    Call<FlatOwner_pojo> resendNotification(
            @Field("v_id") String v_id
    );
    @FormUrlEncoded
    @POST("show_count_api.php")
    Call<NoofFlats_pojo> noofFlatsFetch(
            @Field("reg_mob") String reg_mob
    );
    /**
     * Every payment value, including the amount and card count, is sent as a string. The caller
     * formats numbers before calling. The field key toatalamount must stay spelled exactly as the
     * server expects.
     */
    @FormUrlEncoded
    @POST("insert_payment_details_api.php")
    Call<NoofFlats_pojo> insertPaymentDetail(
            @Field("reg_mob") String reg_mob,
            @Field("orderID") String orderID,
            @Field("no_of_card") String no_of_card,
            @Field("toatalamount") String toatalamount,
            @Field("gateway_payment_id") String gateway_payment_id,
            @Field("payment_status") String payment_status
    );
    /**
     * This is the only method that sends its values as URL query parameters instead of a form
     * body. Retrofit URL-encodes each value into the query string, so the message text may contain
     * spaces. Call<Void> discards the response body, and success can only be judged from the HTTP
     * status.
     */
    @POST("SMS.aspx")
    Call<Void> passwordSMS(
           @Query("Mobile") String Mobile,
           @Query("Message") String Message,
           @Query("Type") String Type,
           @Query("Userid") String Userid,
           @Query("Password") String Password
    );
    @FormUrlEncoded
    @POST("payment_successful.php")
    Call<Society_pojo> PaymentSuccessful(
            @Field("mobile") String mobile
    );
    @FormUrlEncoded
    @POST("visiting_purpose_api.php")
    Call<Visitor_pojo> fetchVisiterDetails(
            @Field("v_id") String v_id
    );
    /**
     * Unlike sendPermission, this takes only the visitor id and a status string.
     */
    @FormUrlEncoded
    @POST("manual_visitor_status.php")
    Call<Visitor_pojo> VisitorAllow(
            @Field("v_id") String v_id,
            @Field("vstatus") String vstatus
    );
    /**
     * Permanent visitors are identified by visitor_code here, not by the v_id used for one-time
     * visitors.
     */
    @FormUrlEncoded
    @POST("permanent_visitor_outtime_api.php")
    Call<PermantVisitor_pojo> permantvisitorOutTime(
            @Field("visitor_code") String visitor_code
    ) ;
    @FormUrlEncoded
    @POST("forget_password_api.php")
    Call<FlatOwner_pojo> forgetPassword(
            @Field("user") String user,
            @Field("mobile") String mobile
    ) ;

    /**
     * insertPermantVisitor and insertPaermantVisitorDetails both take reg_mob and visitor_code but
     * post to different scripts. One carries the picture and the other carries the name and
     * occupation.
     */
    @FormUrlEncoded
    @POST("insert_permanent_visitor_api.php")
    Call<Permant_Visitor_Pojo> insertPermantVisitor(
            @Field("reg_mob") String reg_mob,
            @Field("visitor_code") String visitor_code,
            @Field("visitor_pic") String visitor_pic
    ) ;
    @FormUrlEncoded
    @POST("add_permanent_visitor.php")
    Call<PermantVisitor_pojo> insertPaermantVisitorDetails(
            @Field("reg_mob") String reg_mob,
            @Field("visitor_name") String visitor_name,
            @Field("visitor_code") String visitor_code,
            @Field("visitor_occup") String visitor_occup
    ) ;
    /**
     * Same fields and order as insertVisitor without visitor_picture.
     */
    @FormUrlEncoded
    @POST("add_visitor_entry_api.php")
    Call<FlatOwner_pojo> insertVisitorDetail(
            @Field("reg_mob") String reg_mob,
            @Field("owner_mobile") String owner_mobile,
            @Field("gate_no") String gate_no,
            @Field("block_no") String block_no,
            @Field("flat_no") String flat_no,
            @Field("visitor_name") String visitor_name,
            @Field("purpose") String purpose,
            @Field("visitor_mobile") String visitor_mobile
    ) ;
    @FormUrlEncoded
    @POST("insert_security_token_api.php")
    Call<Guard_pojo> saveGuardToken(
            @Field("reg_mob") String reg_mob,
            @Field("token") String token
    ) ;
    @FormUrlEncoded
    @POST("insert_society_token_api.php")
    Call<Society_pojo> saveSocietyToken(
            @Field("reg_mob") String reg_mob,
            @Field("token") String token
    ) ;
    @FormUrlEncoded
    @POST("view_flat_detail_api.php")
    Call<ArrayList<FlatOwner_pojo>> fetchFlats(
            @Field("reg_mob") String reg_mob
    ) ;
    @FormUrlEncoded
    @POST("view_permanent_visitor_guard_api.php")
    Call<ArrayList<PermantVisitor_pojo>> fetchGuardPermanrVisitorlist(
            @Field("reg_mob") String reg_mob
    ) ;
    @FormUrlEncoded
    @POST("view_permanent_visitor_api.php")
    Call<ArrayList<PermantVisitor_pojo>> fetchPermanrVisitorlist(
            @Field("reg_mob") String reg_mob
    ) ;
    /**
     * The delete endpoints declare a list response type, so the reply body is parsed as an array
     * even though only one code or g_id is sent.
     */
    @FormUrlEncoded
    @POST("delete_permanent_visitor.php")
    Call<ArrayList<PermantVisitor_pojo>> deletePermantVisitor(
            @Field("code") String code
    ) ;
    @FormUrlEncoded
    @POST("delete_guard_api.php")
    Call<ArrayList<Guard_pojo>> deleteGuard(
            @Field("g_id") String g_id
    ) ;
    /**
     * Sends f_id together with the mobile number and password, so the caller needs the flat id
     * before logging in.
     */
    @FormUrlEncoded
    @POST("owner_login_api.php")
    Call<Society_pojo> loginOwner(
            @Field("mobile") String mobile,
            @Field("password") String password,
            @Field("f_id") String f_id
    ) ;
    /**
     * fetchFlatBlockNo and fetchFlatNo form a two-step lookup. The first is keyed by society name,
     * and the second also needs a block number the caller already holds.
     */
    @FormUrlEncoded
    @POST("society_flat_detail_api.php")
    Call<ArrayList<Society_pojo>> fetchFlatBlockNo(
            @Field("society_name") String society_name
    ) ;
    /**
     * The template image is a string form field, like the image in registerOwner.
     */
    @FormUrlEncoded
    @POST("insert_society_template_api.php")
    Call<Society_pojo> saveTemplate(
            @Field("mobile") String mobile,
            @Field("image") String image
    ) ;
    @FormUrlEncoded
    @POST("show_flat_number_api.php")
    Call<ArrayList<Society_pojo>> fetchFlatNo(
            @Field("society_name") String society_name,
            @Field("block_no") String block_no
    ) ;
    @FormUrlEncoded
    @POST("view_owner_permanent_visitor_list.php")
    Call<ArrayList<OwnwerPermantVisitor_pojo>> fetchOwnerPermantVisitor(
            @Field("ownerMobile") String ownerMobile
    ) ;
    @FormUrlEncoded
    @POST("view_visitor_detail_api.php")
    Call<ArrayList<Visitor_pojo>> fetchVisiter(
            @Field("ownerMobile") String ownerMobile
    ) ;
    @FormUrlEncoded
    @POST("security_login_api.php")
    Call<Guard_pojo> guardLogin(
            @Field("username") String username,
            @Field("password") String password
    ) ;
    /**
     * fetchPermantVisitorlist and fetchFIdNo post the same field to the same script but expect
     * different response shapes, a list here and a single object in fetchFIdNo. The caller must
     * use the one that matches the JSON the server returns.
     */
    @FormUrlEncoded
    @POST("permanent_visitor_list_api.php")
    Call<ArrayList<Society_pojo>> fetchPermantVisitorlist(
            @Field("society_name") String society_name
    ) ;
    @FormUrlEncoded
    @POST("permanent_visitor_list_api.php")
    Call<Society_pojo> fetchFIdNo(
            @Field("society_name") String society_name
    ) ;
    @POST("all_society_api.php")
    Call<ArrayList<Society_pojo>> fetchSocietyNames();
    @FormUrlEncoded
    @POST("emergancy_notification.php")
    Call<FlatOwner_pojo> EmergencyNotification(
            @Field("society_name") String society_name,
            @Field("f_id") String f_id
    ) ;
    /**
     * Looks a vehicle up only by its number, with no society key, and parses the reply as a single
     * FlatOwner_pojo.
     */
    @FormUrlEncoded
    @POST("show_vehicle_detail_api.php")
    Call<FlatOwner_pojo> SearchVechile(
            @Field("v_no") String v_no
    ) ;
    /**
     * The flat and block numbers are sent alongside f_id, under the keys flat_no and b_no.
     */
    @FormUrlEncoded
    @POST("insert_emergancy_call_api.php")
    Call<Notification_pojo> InsertEmergencyData(
            @Field("name") String name,
            @Field("flat_no") String flat_no,
            @Field("b_no") String b_no,
            @Field("f_id") String f_id
    ) ;
    /**
     * Emergency calls are listed per guard g_id, while they are inserted per flat f_id.
     */
    @FormUrlEncoded
    @POST("view_emergancy_call_details_api.php")
    Call<ArrayList<Notification_pojo>> fetchEmergencyCall(
            @Field("g_id") String g_id
    ) ;
    /**
     * This update is keyed by f_id and does not send ownerMobile, unlike registerOwner. Every
     * listed field is posted on each call, so the caller must pass current values for any fields
     * it does not intend to change.
     */
    @FormUrlEncoded
    @POST("update_owner_detail_api.php")
    Call<Society_pojo> UpdateOwnerData(
          @Field("f_id") String f_id,
          @Field("owner_name") String owner_name,
          @Field("ownerEmail") String ownerEmail,
          @Field("ownerPassword") String ownerPassword,
          @Field("vname") String vname,
          @Field("noOFvehicle") String noOFvehicle,
          @Field("vehicel1") String vehicel1,
          @Field("vehicel2") String vehicel2,
          @Field("vehicel3") String vehicel3,
          @Field("vehicel4") String vehicel4
    ) ;
    /**
     * SearchVisitor is keyed by reg_mob, and its response is parsed as a single
     * Visitor_Detail_pojo, the same type VisitorOutTime uses.
     */
    @FormUrlEncoded
    @POST("show_visitor_detail_api.php")
    Call<Visitor_Detail_pojo> SearchVisitor(
            @Field("reg_mob") String reg_mob
    ) ;
}
