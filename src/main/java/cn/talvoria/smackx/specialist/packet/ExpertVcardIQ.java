/*
 * Serializes a specialist's card, an id plus nine optional text fields, into one query element
 * that wraps a single item element. The id becomes an attribute of item. Each other non-null field
 * becomes a child element, escaped with StringUtils.escapeForXML. Values are set through the
 * setters and only read when getChildElementXML builds the string.
 */
package cn.talvoria.smackx.specialist.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 专家Vcard接口（提供给专家端和用户端） IQ<br>
 * <query xmlns='ng:iq:expertvcard'>
 * <item spid='专家ID'> <spname/> <email/> <company/> <department/> <maxuser/> <facsimile/> <telephone/> <specialty/> <welcomeinfo/> </item>
 * </query>
 */
public class ExpertVcardIQ extends IQ {
  private String spid;
  private String spname;
  private String email;
  private String company;
  private String department;
  private String maxuser;
  private String welcomeinfo;
  private String facsimile;
  private String telephone;
  private String specialty;

  /**
   * Writes the children in a fixed order: spname, email, company, department, maxuser, facsimile,
   * telephone, specialty, welcomeinfo. This differs from the field declaration order, where
   * welcomeinfo comes before facsimile. A null field leaves out its element entirely. An empty
   * string still gives an empty element, such as <email></email>.
   */
  @Override
  public String getChildElementXML() {
    StringBuilder sb = new StringBuilder();
    sb.append("<query xmlns=\"").append("ng:iq:expertvcard").append("\">").append("<item");
    // The item tag's attributes are finished here. With spid "42" the tag becomes <item
    // spid="42">. Escaping keeps characters such as & and < in the id from breaking the attribute.
    if (this.getSpid() != null) {
      sb.append(" spid=\"").append(StringUtils.escapeForXML(this.getSpid())).append("\"").append(">");
    } else {
      // Without an id, item is still written, as a bare <item>, so the query always contains
      // exactly one item.
      sb.append(">");
    }
    if (this.getSpname() != null) {
      sb.append("<").append("spname").append(">").append(StringUtils.escapeForXML(this.getSpname())).append("</").append(
          "spname").append(">");
    }
    if (this.getEmail() != null) {
      sb.append("<").append("email").append(">").append(StringUtils.escapeForXML(this.getEmail())).append("</").append(
          "email").append(">");
    }
    if (this.getCompany() != null) {
      sb.append("<").append("company").append(">").append(StringUtils.escapeForXML(this.getCompany())).append("</").append(
          "company").append(">");
    }
    if (this.getDepartment() != null) {
      sb.append("<").append("department").append(">").append(StringUtils.escapeForXML(this.getDepartment())).append("</")
          .append("department").append(">");
    }
    if (this.getMaxuser() != null) {
      sb.append("<").append("maxuser").append(">").append(StringUtils.escapeForXML(this.getMaxuser())).append("</").append(
          "maxuser").append(">");
    }
    if (this.getFacsimile() != null) {
      sb.append("<").append("facsimile").append(">").append(StringUtils.escapeForXML(this.getFacsimile())).append("</")
          .append("facsimile").append(">");
    }
    if (this.getTelephone() != null) {
      sb.append("<").append("telephone").append(">").append(StringUtils.escapeForXML(this.getTelephone())).append("</")
          .append("telephone").append(">");
    }
    if (this.getSpecialty() != null) {
      sb.append("<").append("specialty").append(">").append(StringUtils.escapeForXML(this.getSpecialty())).append("</")
          .append("specialty").append(">");
    }
    // welcomeinfo is written last even though its field is declared earlier. Keep this order if a
    // reader depends on element position.
    if (this.getWelcomeinfo() != null) {
      sb.append("<").append("welcomeinfo").append(">").append(StringUtils.escapeForXML(this.getWelcomeinfo())).append("</")
          .append("welcomeinfo").append(">");
    }
    // Example: spid "42", email "x@y", all else null gives <query xmlns="ng:iq:expertvcard"><item
    // spid="42"><email>x@y</email></item></query>.
    sb.append("</item>").append("</query>");
    return sb.toString();
  }

  public String getSpname() {
    return spname;
  }

  public void setSpname(String spname) {
    this.spname = spname;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getSpid() {
    return spid;
  }

  public void setSpid(String spid) {
    this.spid = spid;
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

  public String getMaxuser() {
    return maxuser;
  }

  /**
   * maxuser is kept as text and written unchanged, with no numeric check.
   */
  public void setMaxuser(String maxuser) {
    this.maxuser = maxuser;
  }

  public String getWelcomeinfo() {
    return welcomeinfo;
  }

  public void setWelcomeinfo(String welcomeinfo) {
    this.welcomeinfo = welcomeinfo;
  }

  public String getFacsimile() {
    return facsimile;
  }

  public void setFacsimile(String facsimile) {
    this.facsimile = facsimile;
  }

  public String getTelephone() {
    return telephone;
  }

  public void setTelephone(String telephone) {
    this.telephone = telephone;
  }

  public String getSpecialty() {
    return specialty;
  }

  public void setSpecialty(String specialty) {
    this.specialty = specialty;
  }


}
