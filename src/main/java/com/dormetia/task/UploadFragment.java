/*
 * Lists the signed-in account's print records for the label chosen in the spinner, and lets the
 * user upload, select, delete, reorder, send by SMS or print them. Loading, uploading, flushing
 * and SMS sending run on worker threads started here, while button and preview changes are posted
 * through uiHandler. The records the user has checked live in the application's shared item list
 * (app.getItems()), which uploadSelected sends and markUploaded clears. selectedItems is a
 * separate queue for the SMS/print popup, and printing and skipping act on its head. Most methods
 * rely on the views, DAOs, session and handlers that onCreateView sets up.
 */
package com.dormetia.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetia.R;
import com.dormetia.callback.IndexCallback;
import com.dormetia.common.AppInfo;
import com.dormetia.common.MessageUtils;
import com.dormetia.common.MyApp;
import com.dormetia.common.StringUtils;
import com.dormetia.data.Account;
import com.dormetia.data.PrintRecord;
import com.dormetia.data.PrintTemplate;
import com.dormetia.data.ProductItem;
import com.dormetia.db.InputDetailDao;
import com.dormetia.db.MemberDao;
import com.dormetia.db.UploadItemDao;
import com.dormetia.printer.DrawerService;
import com.dormetia.printer.SearchBTActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UploadFragment extends Fragment implements View.OnClickListener
{
  private IndexCallback hostActivity;
  
  private Button uploadButton;
  private Button manageButton;
  private Button smsMenuButton;
  /**
   * Package-private, like smsButton, printButton and smsAndPrintButton, because EnableButtonsTask
   * and DisableButtonsTask set these buttons directly.
   */
  Button skipButton;
  
  private Button deleteSelectedButton;
  private Button deleteAllUploadedButton;
  private Button uploadAllSavedButton;
  private Button selectAllButton;
  private Button deselectAllButton;
  private Button convertButton;
  private Button orderByDefaultButton;
  private Button orderByMemberButton;
  private Button orderByPagenoButton;
  private Button cancelButton;
  
  Button smsButton;
  Button printButton;
  Button smsAndPrintButton;
  private Button smsCancelButton;
  
  private LinearLayout popupLayout;
  private LinearLayout smsPopupLayout;
  LinearLayout uploadItemsLayout;
  LinearLayout uploadedItemsLayout;
  
  TextView itemContentText;
  TextView smsToastText;
  
  /**
   * Application context cast to MyApp. Its item list holds the checked records shared by
   * uploadSelected, markUploaded and the select buttons.
   */
  MyApp app;
  
  Spinner spinner;
  private ArrayAdapter adapter;
  
  String pendingOrder = "";
  
  /**
   * Read from app.getUserInfo() in onCreateView. It supplies the login id for every DAO query, and
   * the server url, login id and account type for buildSubmitUrl.
   */
  Account session;
  ProgressDialog progressDialog;
  
  UploadItemDao uploadedItemDao;
  MemberDao memberDao;
  /**
   * Refilled by onClick from findPending for the current login, spinner label and sortOrder.
   */
  List savedItems;
  List fetchedItems;
  /**
   * Put before the app's checked items when toggleSmsPopup builds selectedItems. While it is
   * empty, btn_convert_uploaded_to_saved only shows a toast.
   */
  List uploadedItems;
  /**
   * Queue for the SMS/print popup. printSelected reads element 0, btn_skip removes it, and closing
   * the popup clears the whole list.
   */
  List selectedItems;
  
  InputDetailDao betLineDao;
  
  /**
   * Set by select all, and cleared by deselect all and by a spinner change.
   */
  boolean allSelected;
  
  /**
   * Sort clause handed to findPending: "id desc" by default, or "memberid" or "page" as set by the
   * order-by buttons.
   */
  String sortOrder;

  private Handler printHandler;
  Handler uiHandler;
  private static int printFontSize = 12;
  private static int printLineSpacing = 0;
  private static int printAlign = 0;
  private static int printBold = 0;
  private static int printInverse = 0;
  private static int printCharsPerLine = 32;
  private static int printCodePage = 0;
  
  /**
   * Android recreates fragments through a public no-argument constructor, so this one only sets
   * defaults: empty lists, nothing selected and the "id desc" order.
   */
  public UploadFragment()
  {
    uploadedItems = new ArrayList();
    selectedItems = new ArrayList();
    allSelected = false;
    sortOrder = "id desc";
  }


  private void toggleSmsPopup()
  {
    if (smsPopupLayout != null)
    {
      // Closing clears the queue, so the next opening rebuilds it from the current lists.
      if(smsPopupLayout.getVisibility() == View.VISIBLE)
      {
        selectedItems.clear();
        smsPopupLayout.setVisibility(View.GONE);
      }
      else
      {
        // A fresh list is built each time the popup opens, with uploaded records first and then
        // the app's checked records. For example, 2 uploaded and 3 checked give a queue of 5 with
        // the uploaded ones at the front.
        selectedItems = new ArrayList();
        // load uploaded list + app items
        if((uploadedItems != null)&&(uploadedItems.size() > 0))
        {
          selectedItems.addAll(uploadedItems);
        }
        List l = app.getItems();
        if ((l != null)&&(l.size() > 0))
        {
          selectedItems.addAll(l);
        }
        // The popup opens only if the queue has entries. Otherwise a toast is shown and the popup
        // stays hidden.
        if((selectedItems != null)&&(selectedItems.size() > 0))
        {
          smsPopupLayout.setVisibility(View.VISIBLE);
          refreshItemList();
        }
        else
        {
          MessageUtils.showToast(getActivity(),"no item's been checked!");
        }
      }
    }
  }


  /**
   * Does nothing unless the SMS popup is showing. Unlike toggleSmsPopup, it never opens the popup.
   */
  private void hideSmsPopup()
  {
    if ((smsPopupLayout != null)&&(smsPopupLayout.getVisibility() == View.VISIBLE))
    {
      selectedItems.clear();
      smsPopupLayout.setVisibility(View.GONE);
    }
  }


  private void sendSms()
  {
    smsToastText.setText("");
    if((selectedItems != null)&&(selectedItems.size() > 0))
    {
      refreshItemList();
      progressDialog = new ProgressDialog(getActivity());
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      // The dialog cannot be dismissed by the user and the buttons are disabled next. This method
      // neither dismisses the dialog nor re-enables the buttons.
      progressDialog.setCancelable(false);
      progressDialog.setTitle(getActivity().getString(R.string.text_plzWait));
      progressDialog.setMessage(getActivity().getString(R.string.text_plzWait));
      progressDialog.show();
      disableButtons();
      new SendSmsThread(this).start();
    }
    else
    {
      MessageUtils.showToast(getActivity(),"all selected item's been handled!");
      itemContentText.setText("");
    }
  }


  private void printSelected()
  {
    // prints the first selected item
    smsToastText.setText("");
    if((selectedItems != null)&&(selectedItems.size() > 0))
    {
      disableButtons();
      // Only the head is read and the queue is left as it is, so the same record prints again
      // until btn_skip removes it.
      PrintRecord r = (PrintRecord) selectedItems.get(0);
      PrintTemplate t;
      StringBuffer sb = null;
      // If there is no record, no member or an empty phone, the content is empty and nothing
      // is sent to the printer, but the buttons are still re-enabled.
      if((r != null)&&((t = memberDao.findMember(r.getLoginId(), r.getMemberId())) != null) && (!StringUtils.isEmpty(t.getPhone())))
      {
        sb = buildReceiptContent(r, t);
      }
      else
      {
        sb = new StringBuffer();
      }
      String printData = sb.toString();
      if (!StringUtils.isEmpty(printData))
      {
        if(!DrawerService.printer.isConnected())
        {
          MessageUtils.showToast(getActivity(), "connect printer first,plz");
        }
        else
        {
          // code is an empty array, so bundle6 carries zero bytes and a length of 0.
          byte[] code = new byte[0];
          printData = printData + "\n\n\n";
          Bundle bundle = new Bundle();
          Bundle bundle2 = new Bundle();
          Bundle bundle3 = new Bundle();
          Bundle bundle4 = new Bundle();
          Bundle bundle5 = new Bundle();
          Bundle bundle6 = new Bundle();
          bundle.putInt("intpara1", 0);
          bundle.putInt("intpara2", 0);
          bundle2.putInt("intpara1", 1);
          bundle3.putInt("intpara1", 0);
          bundle4.putInt("intpara1", 32);
          bundle5.putString("strpara1", printData);
          bundle5.putString("strpara2", "US-ASCII");
          bundle5.putInt("intpara1", 0);
          bundle5.putInt("intpara2", 0);
          bundle5.putInt("intpara3", 0);
          bundle5.putInt("intpara4", 0);
          bundle5.putInt("intpara5", 0);
          bundle6.putByteArray("bytespara1", code);
          bundle6.putInt("intpara1", 0);
          bundle6.putInt("intpara2", code.length);
          // The six commands go out in this fixed order, each with its own bundle. The receipt
          // text and the "US-ASCII" name travel in bundle5 with command 100110.
          DrawerService.printer.handleCommand(100118, bundle);
          DrawerService.printer.handleCommand(100112, bundle2);
          DrawerService.printer.handleCommand(100116, bundle3);
          DrawerService.printer.handleCommand(100114, bundle4);
          DrawerService.printer.handleCommand(100110, bundle5);
          DrawerService.printer.handleCommand(100100, bundle6);
          // Success is reported as soon as the commands are handed over. No printer result is
          // checked here.
          smsToastText.setText("1 page printed success!");
        }
      }
      // Runs whether or not anything was printed, so a missing member or an empty receipt still
      // leaves the buttons usable.
      enableButtons();
    }
    else
    {
      MessageUtils.showToast(getActivity(),"all selected item's been handled!");
      itemContentText.setText("");
    }
  }


  /**
   * Uploads every checked record in one request. Big and small totals are summed, and url details are
   * joined with "$$$" (for example "a$$$b$$$c"), with no separator after the last index.
   */
  private void uploadSelected()
  {
    String details = "";
    float totalIn = 0.0F;
    float totalDis = 0.0F;
    List l = app.getItems();
    if (l != null && l.size()>0)
    {
      for(int i=0; i<l.size(); i++)
      {
        PrintRecord r = (PrintRecord) l.get(i);
        if(r != null)
        {
          totalIn += r.getBig();
          totalDis += r.getSmall();
          details = details + r.getUrlDetail();
          if(i<(l.size()-1))
          {
            details = details + "$$$";
          }
        }
      }
      // Totals are sent as Float.toString text. For example, records with big 3 and 2.5 give
      // "5.5".
      String in = Float.toString(totalIn);
      String dis = Float.toString(totalDis);
      String label = spinner.getSelectedItem().toString();
      String lsf;
      // The label "sg pools", in any case, becomes "sg_pools". Any other label is sent unchanged
      // as lsf.
      if(label.equalsIgnoreCase("sg pools"))
      {
        lsf = "sg_pools";
      }
      else
      {
        lsf = label;
      }
      progressDialog = new ProgressDialog(getActivity());
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.setCancelable(false);
      progressDialog.setTitle(getActivity().getString(R.string.text_plzWait));
      progressDialog.setMessage(getActivity().getString(R.string.text_plzWait));
      progressDialog.show();
      new UploadThread(this, in, dis, details, lsf).start();
    }
    else
    {
      // Reached when the checked list is null or empty, in which case no dialog or thread is
      // started.
      Toast.makeText(getActivity(), R.string.text_upload_need_select, 100).show();
    }
  }


  /**
   * Each call starts a new thread, so a spinner change followed by an order change can have
   * several loaders running at once.
   */
  final void loadUploadedItems()
  {
    new LoadUploadListThread(this).start();
  }


  final void loadSavedItems()
  {
    new LoadAllListThread(this).start();
  }


  /**
   * Posted to uiHandler so worker threads can call it. uiHandler is set in onCreateView and set to
   * null in onDestroyView(), so these posts work only between those two points.
   */
  final void enableButtons()
  {
    uiHandler.post(new EnableButtonsTask(this));
  }


  private void disableButtons()
  {
    uiHandler.post(new DisableButtonsTask(this));
  }


  /**
   * Fills the url_submit_data format with eight values in this order: server url, login id,
   * account type, lsf, big total, small total, app id and details. Only the login id is
   * URL-encoded. The others, including the "$$$"-joined details, are inserted as given.
   */
  String buildSubmitUrl(String lsf, String in, String dis, String details)
  {
    String serverUrl = session.getUrl();
    String loginId = session.getLoginId();
    String accType = session.getAccType();
    String device = AppInfo.getAppId();
    return String.format(getString(R.string.url_submit_data), serverUrl, Uri.encode(loginId), accType, lsf, in, dis, device, details);
  }


  StringBuffer buildReceiptContent(PrintRecord record, PrintTemplate member)
  {
    // Five header lines are always written. Detail lines and the TTL/AFT lines follow only when
    // the key is non-empty and queryByKey returns at least one line.
    StringBuffer sb = new StringBuffer();
    sb.append("Id:" + record.getKey()).append("\n");
    sb.append("Loc:" + record.getLsf()).append("\n");
    sb.append("Acc:" + record.getMemberId()).append("\n");
    sb.append("" + AppInfo.formatTimestamp(record.getTimestamp())).append("\n");
    sb.append("Page:" + record.getPage()).append("\n");
    // add detail lines
    String betOrderId = record.getKey();
    if (!StringUtils.isEmpty(betOrderId))
    {
      List details = betLineDao.queryByKey(betOrderId);
      if((details != null)&&(details.size() > 0))
      {
        float total = 0.00F;
        
        for(Iterator iterator = details.iterator(); iterator.hasNext();)
        {
          ProductItem detail = (ProductItem)iterator.next();
          if(detail != null)
          {
            // The factor and both cost scales start at 1, so without a member the raw amounts are
            // used.
            float multi = 1.0F;
            float bScale = 1.0F;
            float sScale = 1.0F;
            if(member != null)
            {
              bScale = member.getBigCost();
              sScale = member.getSmallCost();
            }
            // The number is split into one-character strings. For "r", d ends up as the number of
            // ordered pairs of equal digits.
            int len = detail.getNumber().length();
            int step = 1;
            int d = 0;
            float b = 0.0F;
            float bTotal = 0F;
            float s = 0.0F;
            float sTotal = 0F;
            // amount, bTotal and sTotal are declared inside the loop, so amount holds only this
            // line's cost before it is added to total.
            float amount = 0.0F;
            String number = detail.getNumber();
            String type = detail.getType();
            String digits[] = new String[len];
            if(type.equalsIgnoreCase("r"))
            {
              for(int i = 0; i < len; i++)
              {
                digits[i] = number.substring(i, i + step);
              }

              // count pairs of repeated digits
              for(int i = 0; i < len; i++)
              {
                for(int j = 0; j < len; j++)
                  if((i != j) && (digits[i].equalsIgnoreCase(digits[j])))
                  {
                    d++;
                  }
              }

              // For a 4-digit number this maps to the count of distinct orderings. 1123 gives d=2 →
              // 12; 1122 gives d=4 → 6; 1112 gives d=6 → 4; 1111 gives d=12 → 1. All distinct, or
              // any other d, gives 24.
              if(d == 2)
              {
                multi = 12F;
              }
              else if(d == 6)
              {
                multi = 4F;
              }
              else if(d == 12)
              {
                multi = 1.0F;
              }
              else if(d == 4)
              {
                multi = 6F;
              }
              else
              {
                multi = 24F;
              }
            }
            else
            if(type.equalsIgnoreCase("g"))
            {
              // For "g", each "x" in the number multiplies the factor by 10. For example, "12xx"
              // gives 100.
              int count = 0;
              for(int i = 0; i < number.length(); i++)
              {
                if(String.valueOf(number.charAt(i)).equalsIgnoreCase("x"))
                {
                  count = count + 1;
                }
              }

              for(int i = 0; i < count; i++)
              {
                multi = multi * 10F;
              }

            }
            else
            if(type.equalsIgnoreCase("k"))
            {
              // Type "k" keeps the factor of 1, as does any type other than "r" and "g".
              multi = 1.0F;
            }
            // A date of 1 gives factor 3 and a date of 2 gives factor 2. Every other date,
            // including 3, 6 and 7, gives 1.
            if(detail.getDate() == 1)
            {
              d = 3;
            }
            else if(detail.getDate() == 2)
            {
              d = 2;
            }
            else if(detail.getDate() == 3 || detail.getDate() == 6 || detail.getDate() == 7)
            {
              d = 1;
            }
            else
            {
              d = 1;
            }
            // Example: type "r", number 1123 (multi 12), date 2 (d 2), big 1, small 0.5. Then b
            // = 24 and s = 12, and with both scales at 1 the amount is 36.
            b = (multi * detail.getBig()) * d;
            bTotal = bTotal + b;
            s = d * (multi * detail.getSmall());
            sTotal = sTotal + s;
            // For "k" the member's costs are ignored.
            if(type.equalsIgnoreCase("k"))
            {
              amount += b + s;
            }
            else
            {
              amount += bScale * b + sScale * s;
            }
            total += amount;
            // The running total is rounded half-up to two decimals after every line, so 10.125
            // becomes 10.13. Rounding therefore happens once per line, not once at the end.
            total = (new BigDecimal(total)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            // Each detail line holds the number, "B" plus big, "S" plus small, and then type and
            // date run together, with two spaces between fields.
            sb.append(detail.getNumber()).append("  ")
              .append("B").append(detail.getBig()).append("  ")
              .append("S").append(detail.getSmall()).append("  ")
              .append(detail.getType())
              .append(detail.getDate())
              .append("\n");
          }
        }

        // aftAmount stays equal to the rounded total unless the chosen discount is above 0. A
        // "magnum" lsf, in any case, uses mgDiscount, and every other lsf uses sgDiscount. Both
        // are percentages: a total of 50 with a discount of 10 gives 45.0 after rounding.
        float aftAmount = total;
        
        // check & apply discount
        if (record.getLsf().equalsIgnoreCase("magnum"))
        {
          if (member.getMgDiscount() > 0.0F)
          {
            aftAmount *= (1 - (member.getMgDiscount() / 100));
            aftAmount = (new BigDecimal(aftAmount)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
          }
        }
        else if (member.getSgDiscount() > 0.0F)
        {
          aftAmount *= (1 - (member.getSgDiscount() / 100));
          aftAmount = (new BigDecimal(aftAmount)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        sb.append("TTL:" + total).append("\n");
        sb.append("AFT:" + aftAmount).append("\n");
      }
    }
    Log.i("dormetia", "createContent:" + sb);
    return sb;
  }


  /**
   * failed is "0" when every checked record went through. Otherwise a record is marked uploaded
   * only if "~~~" + its key does not occur in failed. For example, "~~~12~~~15" leaves 12 and
   * 15 unmarked.
   */
  void markUploaded(String failed)
  {
    List l = app.getItems();
    for(int i = 0; i < l.size(); i++)
    {
      PrintRecord r = (PrintRecord)l.get(i);
      if(failed.equalsIgnoreCase("0"))
      {
        uploadedItemDao.markUploaded(r.getKey(), true);
      }
      else if(failed.indexOf("~~~" + r.getKey()) <= -1)
      {
        uploadedItemDao.markUploaded(r.getKey(), true);
      }
    }

    // Whatever failed held, both lists are then reloaded and the checked list is replaced with an
    // empty one.
    loadUploadedItems();
    loadSavedItems();
    app.setItems(new ArrayList());
  }


  private String stripDecimal(String resp)
  {
    if(resp.indexOf(".0") <= -1)
    {
      return resp;
    }
    else
    {
      return resp.substring(0, resp.indexOf(".0"));
    }
  }


  private String stripDecimal2(String resp)
  {
    if(resp.indexOf(".0") <= -1)
    {
      return resp;
    }
    else
    {
      return resp.substring(0, resp.indexOf(".0"));
    }
  }


  private void refreshItemList()
  {
    // The preview update runs on the thread that created uiHandler, the same as the button posts.
    uiHandler.post(new RefreshPreviewTask(this));
  }


  /**
   * Shows or hides the manage popup. Unlike toggleSmsPopup, it keeps no list state.
   */
  private void togglePopup()
  {
    if(popupLayout != null)
    {
      if(popupLayout.getVisibility() == View.VISIBLE)
      {
        popupLayout.setVisibility(View.GONE);
      }
      else
      {
        popupLayout.setVisibility(View.VISIBLE);
      }
    }
  }


  final void hidePopup()
  {
    if((popupLayout != null) && (popupLayout.getVisibility() == View.VISIBLE))
    {
      popupLayout.setVisibility(View.GONE);
    }
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.upload, container, false);
    // The application context must be a MyApp, or this cast throws.
    app = (MyApp)getActivity().getApplicationContext();

    spinner = (Spinner)view.findViewById(R.id.spinner);
    spinner.setOnItemSelectedListener(new SpinnerSelectListener(this));

    uploadButton = (Button) view.findViewById(R.id.btn_upload);
    uploadButton.setOnClickListener(this);
    manageButton = (Button) view.findViewById(R.id.btn_manage);
    manageButton.setOnClickListener(this);
    smsMenuButton = (Button) view.findViewById(R.id.btn_smsMnu);
    smsMenuButton.setOnClickListener(this);
    skipButton = (Button) view.findViewById(R.id.btn_skip);
    skipButton.setOnClickListener(this);
    uploadItemsLayout = (LinearLayout)view.findViewById(R.id.ll_uploadItem);
    uploadedItemsLayout = (LinearLayout)view.findViewById(R.id.ll_uploadedItem);
    popupLayout = (LinearLayout)view.findViewById(R.id.ll_popup);

    smsButton = (Button) view.findViewById(R.id.btn_sms);
    smsButton.setOnClickListener(this);
    printButton = (Button) view.findViewById(R.id.btn_print);
    printButton.setOnClickListener(this);
    smsAndPrintButton = (Button) view.findViewById(R.id.btn_sms_and_print);
    smsAndPrintButton.setOnClickListener(this);
    smsCancelButton = (Button) view.findViewById(R.id.btn_sms_cancel);
    smsCancelButton.setOnClickListener(this);
    smsPopupLayout = (LinearLayout)view.findViewById(R.id.ll_popup_sms);

    deleteSelectedButton = (Button) view.findViewById(R.id.btn_del_selected);
    deleteSelectedButton.setOnClickListener(this);
    deleteAllUploadedButton = (Button) view.findViewById(R.id.btn_del_all_uploaded);
    deleteAllUploadedButton.setOnClickListener(this);
    uploadAllSavedButton = (Button) view.findViewById(R.id.btn_upload_all_saved);
    uploadAllSavedButton.setOnClickListener(this);
    selectAllButton = (Button) view.findViewById(R.id.btn_select_all);
    selectAllButton.setOnClickListener(this);
    deselectAllButton = (Button) view.findViewById(R.id.btn_deselect_all);
    deselectAllButton.setOnClickListener(this);
    convertButton = (Button) view.findViewById(R.id.btn_convert_uploaded_to_saved);
    convertButton.setOnClickListener(this);
    orderByDefaultButton = (Button) view.findViewById(R.id.btn_orderby_default);
    orderByDefaultButton.setOnClickListener(this);
    orderByMemberButton = (Button) view.findViewById(R.id.btn_orderby_member);
    orderByMemberButton.setOnClickListener(this);
    orderByPagenoButton = (Button) view.findViewById(R.id.btn_orderby_pageno);
    orderByPagenoButton.setOnClickListener(this);
    cancelButton = (Button) view.findViewById(R.id.btn_cancel);
    cancelButton.setOnClickListener(this);

    itemContentText = (TextView)view.findViewById(R.id.tv_itemContent);
    smsToastText = (TextView)view.findViewById(R.id.tv_sms_toast);

    // The three DAOs are created here and closed only in onDestroy.
    uploadedItemDao = new UploadItemDao(getActivity());
    betLineDao = new InputDetailDao(getActivity());
    memberDao = new MemberDao(getActivity());
    // Read once each time the view is created. Later changes to the app's user info are not seen
    // until the view is rebuilt.
    session = app.getUserInfo();
    // Created on the thread running onCreateView, so posts from enableButtons, disableButtons and
    // refreshItemList run on that thread.
    uiHandler = new Handler();
    // Registered with DrawerService here; removed, with its pending results, in onDestroyView().
    printHandler = new UploadHandler(this, this);
    DrawerService.addHandler(printHandler);
    return view;
  }


  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);

    // If the host is not an IndexCallback, the ClassCastException is only printed and hostActivity
    // stays null.
    try {
      hostActivity = (IndexCallback)activity; 
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    // onClick and uploadSelected call spinner.getSelectedItem(), which needs this adapter. Both
    // lists are first loaded just after it is set.
    adapter = ArrayAdapter.createFromResource(this.getActivity(), R.array.lsfValue, android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(adapter);
    loadUploadedItems();
    loadSavedItems();
  }


  @Override
  public void onDestroy()
  {
    // onDestroy runs after onDestroyView, so the DAOs stay open for the whole life of the view.
    uploadedItemDao.close();
    betLineDao.close();
    memberDao.close();
    super.onDestroy();
  }


  @Override
  public void onDestroyView()
  {
    DrawerService.removeHandler(printHandler);
    printHandler.removeCallbacksAndMessages(null);
    uiHandler = null;
    super.onDestroyView();
  }


  @Override
  public void onClick(View view)
  {
    switch(view.getId())
    {
    case R.id.btn_upload:
      uploadSelected();
      break;
      
    case R.id.btn_smsMnu:
      toggleSmsPopup();
      break;
      
    case R.id.btn_manage:
      togglePopup();
      break;
      
    case R.id.btn_del_selected:
      // The work is handed to FlushPendingThread, and the popup is left open.
      new FlushPendingThread(this).start();
      break;
      
    case R.id.btn_del_all_uploaded:
      // Uses the raw spinner label, not the "sg_pools" form that uploadSelected sends.
      uploadedItemDao.deleteUploaded(session.getLoginId(), spinner.getSelectedItem().toString(), true);
      uploadedItems = new ArrayList();
      loadUploadedItems();
      hidePopup();
      break;
      
    case R.id.btn_upload_all_saved:
      hidePopup();
      // Every record findPending returns replaces the app's checked list, and uploadSelected then
      // sends them. If none are found, the checked list keeps its old contents, and uploadSelected
      // uploads those or shows its toast.
      savedItems = uploadedItemDao.findPending(session.getLoginId(), spinner.getSelectedItem().toString(), false, sortOrder);
      if(savedItems != null && savedItems.size() > 0)
      {
        List l = app.getItems();
        l.clear();
        for(int i = 0; i < savedItems.size(); i++)
        {
          l.add(savedItems.get(i));
        }

        app.setItems(l);
      }
      uploadSelected();
      break;
      
    case R.id.btn_select_all:
      savedItems = uploadedItemDao.findPending(session.getLoginId(), spinner.getSelectedItem().toString(), false, sortOrder);
      if(savedItems != null && savedItems.size() > 0)
      {
        // Records whose rows are not found still join the checked list. Only rows that are found
        // get their check box ticked.
        List l = app.getItems();
        l.clear();
        for(int i=0; i < savedItems.size(); i++)
        {
          PrintRecord r = (PrintRecord)savedItems.get(i);
          // Row views use the key parsed as an int as their view id, so keys must be
          // numeric or parseInt throws.
          View v = uploadItemsLayout.findViewById(Integer.parseInt(r.getKey()));
          if((v != null) && (v.findViewById(R.id.cb_upload) != null))
          {
            ((CheckBox)v.findViewById(R.id.cb_upload)).setChecked(true);
          }
          l.add(r);
        }

        app.setItems(l);
        allSelected = true;
      }
      hidePopup();
      break;
      
    case R.id.btn_deselect_all:
      savedItems = uploadedItemDao.findPending(session.getLoginId(), spinner.getSelectedItem().toString(), false, sortOrder);
      if(savedItems != null && savedItems.size() > 0)
      {
        // The list is cleared first, so it ends empty. The loop only unticks the rows it finds.
        List l = app.getItems();
        l.clear();
        for(int i = 0; i < savedItems.size(); i++)
        {
          PrintRecord r = (PrintRecord)savedItems.get(i);
          View v = uploadItemsLayout.findViewById(Integer.parseInt(r.getKey()));
          if((v != null) && (v.findViewById(R.id.cb_upload) != null))
          {
            ((CheckBox)v.findViewById(R.id.cb_upload)).setChecked(false);
          }
          l.remove(r);
        }

        app.setItems(l);
        allSelected = false;
      }
      hidePopup();
      break;
      
    case R.id.btn_convert_uploaded_to_saved: // convert uploaded items back to saved
      if(uploadedItems == null || uploadedItems.size() <= 0)
      {
        Toast.makeText(getActivity(), R.string.text_upload_need_select, 100).show();
      }
      else
      {
        new FlushAllThread(this).start();
      }
      hidePopup();
      break;
      
    case R.id.btn_orderby_default:
      // Each order button sets sortOrder, reloads both lists with it and closes the popup.
      sortOrder = "id desc";
      loadUploadedItems();
      loadSavedItems();
      hidePopup();
      break;
      
    case R.id.btn_orderby_member:
      sortOrder = "memberid";
      loadUploadedItems();
      loadSavedItems();
      hidePopup();
      break;
      
    case R.id.btn_orderby_pageno:
      sortOrder = "page";
      loadUploadedItems();
      loadSavedItems();
      hidePopup();
      break;
      
    case R.id.btn_cancel:
      hidePopup();
      break;
      
    case R.id.btn_sms:
      sendSms();
      break;

    // Sends the head by SMS, then prints it as btn_print does.
    case R.id.btn_sms_and_print:
      sendSms();
      
    case R.id.btn_print:
      // Without a printer connection, SearchBTActivity is started instead of printing.
      if(!DrawerService.printer.isConnected())
      {
        MessageUtils.showToast(getActivity(), "connect printer first,plz");
        Intent intent = new Intent(getActivity(), SearchBTActivity.class);
        getActivity().startActivity(intent);
      }
      else
      {
        printSelected();
      }
      break;
      
    case R.id.btn_skip:
      smsToastText.setText("");
      if((selectedItems != null)&&(selectedItems.size() > 0))
      {
        // The head is dropped without being sent or printed, and then the preview is refreshed.
        selectedItems.remove(0);
        refreshItemList();
      }
      else
      {
        MessageUtils.showToast(getActivity(),"all selected item's been handled!");
        itemContentText.setText("");
      }
      break;
      
    case R.id.btn_sms_cancel:
      hideSmsPopup();
      break;
    }
  }

}
