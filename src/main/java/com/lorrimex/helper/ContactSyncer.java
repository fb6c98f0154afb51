/*
 * Reads every phone entry from the device contacts provider and normalises each number to
 * digits-only E.164 using the user's session country. Each valid number is looked up by phone
 * number in UserRepository and stored locally as a friend ADUser. Unknown numbers get a new user
 * with id 0; known ones are marked as friends and take the contact's name only while their user id
 * is still 0. The collected numbers are then sent through ChatApiManager with a
 * ContactSyncCallback, which handles the reply.
 */
package com.lorrimex.helper;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.ui.activity.BoloApplication;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.LinkedHashSet;
import java.util.Set;

public class ContactSyncer {

    static public void syncContacts(){
        Context ctx= BoloApplication.getInstance();
        int permissionCheck = ctx.getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS,"com.your.package");
        ContentResolver cr = BoloApplication.getInstance().getContentResolver();
        // Queries the phone data table, so a contact with several numbers yields one row per
        // number, and each row is handled on its own.
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null);
        if(cur!=null){
            PhoneNumberUtil phoneNumberUtil=PhoneNumberUtil.getInstance();
            // LinkedHashSet drops numbers repeated across rows while keeping the order in which
            // they were first met.
            Set<String> contactNos=new LinkedHashSet<>();
            // Region code used to parse numbers that are written without a country prefix.
            String country= UserSession.getInstance().getCountry();
            while (cur.moveToNext()) {
                String name=cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));
                if(!(name!=null && name.length()>0)){
                    name="Unknown";
                }
                int hasPhone = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                if(hasPhone!=0) {
                    String phoneNo = cur.getString(cur.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER));

                    try {
                        Phonenumber.PhoneNumber contactNumber = phoneNumberUtil.parse(phoneNo, country);
                        if(phoneNumberUtil.isValidNumber(contactNumber)){
                            String internationalFormat=phoneNumberUtil.format(contactNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                            // E164 output looks like +441234567890; stripping the plus leaves
                            // 441234567890, the form used both as the Long phone-number key and in
                            // the synced set.
                            internationalFormat=internationalFormat.replace("+","").replace("-","").replace(" ","");
                            contactNos.add(internationalFormat);
                            //Check if contact is present in BoloDB or not
                            ADUser userDetail=UserRepository.getUserForPhoneNo(BoloApplication.getInstance(), Long.valueOf(internationalFormat));
                            if(userDetail==null){
                                ADUser newUser=new ADUser();
                                newUser.setPhoneNo(Long.parseLong(internationalFormat));
                                newUser.setUserId(0L);
                                newUser.setFriend(true);
                                newUser.setName(name);
                                UserRepository.insertOrUpdate(BoloApplication.getInstance(),newUser);
                            }
                            else {
                                // Only entries whose user id is still 0, as set for new entries
                                // above, take the device contact's name; other entries keep their
                                // stored name.
                                if(userDetail.getUserId()== 0){
                                    userDetail.setName(name);
                                }
                                userDetail.setFriend(true);
                                UserRepository.insertOrUpdate(BoloApplication.getInstance(),userDetail);
                            }
                        }

                    } catch (NumberParseException e) {
                        e.printStackTrace();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
            cur.close();


            // The server call is made only when at least one valid number was collected.
            if(contactNos.size()>0){
                Log.d("ContactSync", contactNos.toString());
                ChatApiManager.getInstance().syncContacts(contactNos,new ContactSyncCallback());
            }
            else {
                Log.d("ContactSync", "No Contacts on device");
            }
        }
    }
}
