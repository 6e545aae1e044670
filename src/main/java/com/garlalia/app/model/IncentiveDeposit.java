package com.garlalia.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IncentiveDeposit implements Serializable {

@SerializedName("deposit_options")
@Expose
private ArrayList<DepositOption> depositOptions;
@SerializedName("subTitle")
@Expose
private String subTitle;
@SerializedName("title")
@Expose
private String title;
@SerializedName("uuid")
@Expose
private String uuid;

/**
* 
* @return
* The depositOptions
*/
public ArrayList<DepositOption> getDepositOptions() {
return depositOptions;
}

/**
* 
* @param depositOptions
* The deposit_options
*/
public void setDepositOptions(ArrayList<DepositOption> depositOptions) {
this.depositOptions = depositOptions;
}

/**
* 
* @return
* The subTitle
*/
public String getSubTitle() {
return subTitle;
}

/**
* 
* @param subTitle
* The subTitle
*/
public void setSubTitle(String subTitle) {
this.subTitle = subTitle;
}

/**
* 
* @return
* The title
*/
public String getTitle() {
return title;
}

/**
* 
* @param title
* The title
*/
public void setTitle(String title) {
this.title = title;
}

/**
* 
* @return
* The uuid
*/
public String getUuid() {
return uuid;
}

/**
* 
* @param uuid
* The uuid
*/
public void setUuid(String uuid) {
this.uuid = uuid;
}


}
