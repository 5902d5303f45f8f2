/*
 * Response carrying a list of Option entries; options is null until assigned.
 */
package com.dravavel.seller.yhj.api.model.goods.bean;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

import java.util.ArrayList;

public class OptionList extends BaseResponse {

    public ArrayList<Option> options;
    
}
