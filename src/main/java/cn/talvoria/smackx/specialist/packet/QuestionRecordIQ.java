/*
 * Serializes a question record into one questionrecord element in namespace
 * ng:iq:questionrecordconfig, from nineteen optional String fields. getChildElementXML walks the
 * fields in a fixed order. It writes each non-null value as an escaped child element named after
 * the field, and skips nulls. The setters only store values, so the XML reflects whatever is set
 * at the moment getChildElementXML is called. None of the fields are checked for format or length.
 */
package cn.talvoria.smackx.specialist.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 问题记录配置接口 IQ<br>
 * <questionrecord xmlns='ng:iq:questionrecordconfig'>
 * <questionrecordid/> <recorder/> <askername/> <askertruename/> <company/> <department/>
 * <productsuit/> <persontelephone/> <facsimile/> <email/> <remark/> <product/> <version/>
 * <applyserver/> <databaseserver/> <databasetype/> <databaseversion/>
 * <questiondescription/> <primeopinion/>
 * </questionrecord>
 */
public class QuestionRecordIQ extends IQ {
  /**
   * Each field maps to one child element of the same lowercase name. null means "omit the
   * element", while an empty string still gives an empty element such as <remark></remark>.
   */
  private String recorder;
  private String askername;
  private String askertruename;
  private String company;
  private String department;
  private String productsuit;
  private String persontelephone;
  private String facsimile;
  private String email;
  private String remark;
  private String product;
  private String version;
  private String applyserver;
  private String databaseserver;
  private String databasetype;
  private String databaseversion;
  private String questiondescription;
  private String primeopinion;
  /**
   * Declared last but serialized first, ahead of recorder.
   */
  private String questionrecordid;

  /**
   * Output order is questionrecordid, recorder, askername, askertruename, company, department,
   * productsuit, persontelephone, facsimile, email, remark, product, version, applyserver,
   * databaseserver, databasetype, databaseversion, questiondescription, primeopinion. Change this
   * order only together with any reader that depends on position.
   */
  @Override
  public String getChildElementXML() {
    StringBuilder sb = new StringBuilder();
    // The element name questionrecord and the namespace's last segment questionrecordconfig
    // differ. Matching on one string will not find the other.
    sb.append("<").append("questionrecord").append(" xmlns=\"").append("ng:iq:questionrecordconfig").append("\">");
    // The record id goes first when present. When it is null the element starts with recorder, or
    // with the first non-null field after it.
    if (this.getQuestionrecordid() != null) {
      sb.append("<").append("questionrecordid").append(">").append(StringUtils.escapeForXML(this.getQuestionrecordid()))
          .append("</").append("questionrecordid").append(">");
    }
    if (this.getRecorder() != null) {
      sb.append("<").append("recorder").append(">").append(StringUtils.escapeForXML(this.getRecorder())).append("</").append(
          "recorder").append(">");
    }
    if (this.getAskername() != null) {
      sb.append("<").append("askername").append(">").append(StringUtils.escapeForXML(this.getAskername())).append("</")
          .append("askername").append(">");
    }
    // askername and askertruename are independent. Either can be set without the other.
    if (this.getAskertruename() != null) {
      sb.append("<").append("askertruename").append(">").append(StringUtils.escapeForXML(this.getAskertruename())).append(
          "</").append("askertruename").append(">");
    }
    if (this.getCompany() != null) {
      sb.append("<").append("company").append(">").append(StringUtils.escapeForXML(this.getCompany())).append("</").append(
          "company").append(">");
    }
    if (this.getDepartment() != null) {
      sb.append("<").append("department").append(">").append(StringUtils.escapeForXML(this.getDepartment())).append("</")
          .append("department").append(">");
    }
    if (this.getProductsuit() != null) {
      sb.append("<").append("productsuit").append(">").append(StringUtils.escapeForXML(this.getProductsuit())).append("</")
          .append("productsuit").append(">");
    }
    // The value is written as given. No phone format is enforced.
    if (this.getPersontelephone() != null) {
      sb.append("<").append("persontelephone").append(">").append(StringUtils.escapeForXML(this.getPersontelephone())).append(
          "</").append("persontelephone").append(">");
    }
    if (this.getFacsimile() != null) {
      sb.append("<").append("facsimile").append(">").append(StringUtils.escapeForXML(this.getFacsimile())).append("</")
          .append("facsimile").append(">");
    }
    if (this.getEmail() != null) {
      sb.append("<").append("email").append(">").append(StringUtils.escapeForXML(this.getEmail())).append("</").append(
          "email").append(">");
    }
    if (this.getRemark() != null) {
      sb.append("<").append("remark").append(">").append(StringUtils.escapeForXML(this.getRemark())).append("</").append(
          "remark").append(">");
    }
    if (this.getProduct() != null) {
      sb.append("<").append("product").append(">").append(StringUtils.escapeForXML(this.getProduct())).append("</").append(
          "product").append(">");
    }
    // version is the product version text. databaseversion further down is a separate field and
    // element.
    if (this.getVersion() != null) {
      sb.append("<").append("version").append(">").append(StringUtils.escapeForXML(this.getVersion())).append("</").append(
          "version").append(">");
    }
    if (this.getApplyserver() != null) {
      sb.append("<").append("applyserver").append(">").append(StringUtils.escapeForXML(this.getApplyserver())).append("</")
          .append("applyserver").append(">");
    }
    if (this.getDatabaseserver() != null) {
      sb.append("<").append("databaseserver").append(">").append(StringUtils.escapeForXML(this.getDatabaseserver())).append(
          "</").append("databaseserver").append(">");
    }
    if (this.getDatabasetype() != null) {
      sb.append("<").append("databasetype").append(">").append(StringUtils.escapeForXML(this.getDatabasetype())).append("</")
          .append("databasetype").append(">");
    }
    if (this.getDatabaseversion() != null) {
      sb.append("<").append("databaseversion").append(">").append(StringUtils.escapeForXML(this.getDatabaseversion())).append(
          "</").append("databaseversion").append(">");
    }
    // Free text is escaped before it is appended. For example, "a<b & c" is written as a&lt;b
    // &amp; c, so it cannot open a new tag.
    if (this.getQuestiondescription() != null) {
      sb.append("<").append("questiondescription").append(">").append(
          StringUtils.escapeForXML(this.getQuestiondescription())).append("</").append("questiondescription").append(">");
    }
    if (this.getPrimeopinion() != null) {
      sb.append("<").append("primeopinion").append(">").append(StringUtils.escapeForXML(this.getPrimeopinion())).append("</")
          .append("primeopinion").append(">");
    }
    // The closing tag is always appended. With every field null the result is <questionrecord
    // xmlns="ng:iq:questionrecordconfig"></questionrecord>.
    sb.append("</").append("questionrecord").append(">");
    return sb.toString();
  }

  /**
   * Accessors below store and return values unchanged. Setting one back to null removes its
   * element from the next serialization.
   */
  public String getRecorder() {
    return recorder;
  }

  public void setRecorder(String recorder) {
    this.recorder = recorder;
  }

  public String getAskername() {
    return askername;
  }

  public void setAskername(String askername) {
    this.askername = askername;
  }

  public String getAskertruename() {
    return askertruename;
  }

  public void setAskertruename(String askertruename) {
    this.askertruename = askertruename;
  }

  public String getCompany() {
    return company;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  public String getDepartment() {
    return department;
  }

  public void setDepartment(String department) {
    this.department = department;
  }

  public String getProductsuit() {
    return productsuit;
  }

  public void setProductsuit(String productsuit) {
    this.productsuit = productsuit;
  }

  public String getPersontelephone() {
    return persontelephone;
  }

  public void setPersontelephone(String persontelephone) {
    this.persontelephone = persontelephone;
  }

  public String getFacsimile() {
    return facsimile;
  }

  public void setFacsimile(String facsimile) {
    this.facsimile = facsimile;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public String getProduct() {
    return product;
  }

  public void setProduct(String product) {
    this.product = product;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getApplyserver() {
    return applyserver;
  }

  public void setApplyserver(String applyserver) {
    this.applyserver = applyserver;
  }

  public String getDatabaseserver() {
    return databaseserver;
  }

  public void setDatabaseserver(String databaseserver) {
    this.databaseserver = databaseserver;
  }

  public String getDatabasetype() {
    return databasetype;
  }

  public void setDatabasetype(String databasetype) {
    this.databasetype = databasetype;
  }

  public String getDatabaseversion() {
    return databaseversion;
  }

  public void setDatabaseversion(String databaseversion) {
    this.databaseversion = databaseversion;
  }

  public String getQuestiondescription() {
    return questiondescription;
  }

  public void setQuestiondescription(String questiondescription) {
    this.questiondescription = questiondescription;
  }

  public String getPrimeopinion() {
    return primeopinion;
  }

  public void setPrimeopinion(String primeopinion) {
    this.primeopinion = primeopinion;
  }

  public String getQuestionrecordid() {
    return questionrecordid;
  }

  /**
   * Setting this puts the questionrecordid element at the start of the record.
   */
  public void setQuestionrecordid(String questionrecordid) {
    this.questionrecordid = questionrecordid;
  }

}
