/*
 * Holds one insurance knowledge article with its id, title, body, status, time, page link, picture
 * link and author, all as strings that the constructor sets to empty.
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

public class InsuranceKnowledgeDataset extends SmartAbstractAttribute {
    public String id;
    public String title;
    public String contents;
    public String status;
    public String createtime;
    public String url;
    public String picurl;
    public String author;

    public InsuranceKnowledgeDataset() {
       id = "";
        title = "";
        contents = "";
        status = "";
        createtime = "";
        url = "";
        picurl = "";
        author = "";
    }
}
