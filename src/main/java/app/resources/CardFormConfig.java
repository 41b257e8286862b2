/*
 * Holds the settings of one form session (site id, account id, access token, excluded type list,
 * flow id, session id and an Intent) and moves them between components as a Parcelable.
 * SessionBuilder gathers the values, and the public constructor copies them once. writeToParcel
 * and the Parcel constructor must use the same field order: siteId, accountId, accessToken,
 * excludedTypes, flowId, sessionId, intent. The status field is not parceled, so a restored copy
 * always starts at 0.
 */
package app.resources;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.service.TypedIntent;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.UUID;

public class CardFormConfig implements Parcelable {
  private final  String siteId;
  private final  String accountId;
  private final  String accessToken;
  private final  List<String> excludedTypes;
  private final  String flowId;
  private final  String sessionId;
  private final  Intent intent;
  /**
   * Mutable, unlike every other field. Only setStatus changes it, and both constructors leave it
   * at 0.
   */
  private int status;

  public final  String getAccessToken() {
    return this.accessToken;
  }

  public final  Intent getIntent() {
    return this.intent;
  }

  public final  List<String> getExcludedTypes() {
    return this.excludedTypes;
  }

  public final  String getFlowId() {
    return this.flowId;
  }

  public final  int getStatus() {
    return this.status;
  }

  public final  String getSessionId() {
    return this.sessionId;
  }

  public final  String getSiteId() {
    return this.siteId;
  }

  protected final void setStatus(int status) {
    this.status = status;
  }

  public CardFormConfig(SessionBuilder builder) {
    super();
    this.status = 0;
    this.siteId = builder.getSiteId();
    this.accountId = builder.getAccountId();
    this.accessToken = builder.getAccessToken();
    this.excludedTypes = builder.getExcludedTypes();
    this.flowId = builder.getFlowId();
    String sessionId = builder.getSessionId();
    if (sessionId == null) {
      // No session id given: generate a random one
      sessionId = UUID.randomUUID().toString();
    }

    this.sessionId = sessionId;
    this.intent = builder.getIntent();
  }

  public int describeContents() {
    return 0;
  }

  /**
   * The write order here must match the read order in the Parcel constructor exactly. Adding a
   * field means adding it at the same position in both places.
   */
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.siteId);
    parcel.writeString(this.accountId);
    parcel.writeString(this.accessToken);
    parcel.writeStringList(this.excludedTypes);
    parcel.writeString(this.flowId);
    parcel.writeString(this.sessionId);
    parcel.writeParcelable(this.intent, flags);
  }

  /**
   * siteId, flowId and sessionId must be non-null in the parcel, or Intrinsics.throwNpe throws a
   * NullPointerException. accountId, accessToken and excludedTypes may come back null.
   */
  protected CardFormConfig(Parcel parcel) {
    super();
    String value = parcel.readString();
    if (value == null) {
      Intrinsics.throwNpe();
    }

    this.siteId = value;
    this.accountId = parcel.readString();
    this.accessToken = parcel.readString();
    this.excludedTypes = parcel.createStringArrayList();
    value = parcel.readString();
    if (value == null) {
      Intrinsics.throwNpe();
    }

    this.flowId = value;
    value = parcel.readString();
    if (value == null) {
      Intrinsics.throwNpe();
    }

    this.sessionId = value;
    // The class loader of TypedIntent is used to resolve whatever Parcelable class was written for
    // the intent.
    this.intent = (Intent)parcel.readParcelable(TypedIntent.class.getClassLoader());
  }

  /**
   * siteId and flowId are fixed when the builder is constructed. The other values are optional and
   * are set through chained setters that return the same builder.
   */
  public static class SessionBuilder {
    private final  String siteId;
    private  String accountId;
    private  String accessToken;
    private  List<String> excludedTypes;
    private final  String flowId;
    private  String sessionId;
    private  Intent intent;

    public final  String getAccessToken() {
      return this.accessToken;
    }

    public final  Intent getIntent() {
      return this.intent;
    }

    public final  List<String> getExcludedTypes() {
      return this.excludedTypes;
    }

    public final  String getFlowId() {
      return this.flowId;
    }

    public final  String getAccountId() {
      return this.accountId;
    }

    public final  String getSessionId() {
      return this.sessionId;
    }

    public final  String getSiteId() {
      return this.siteId;
    }

    protected final SessionBuilder setAccessToken(String accessToken) {
      this.accessToken = accessToken;
      return this;
    }

    public SessionBuilder setExcludedTypes(List<String> excludedTypes) {
      this.excludedTypes = excludedTypes;
      return this;
    }

    public SessionBuilder setSessionId(String sessionId) {
      this.sessionId = sessionId;
      return this;
    }

    public SessionBuilder(String siteId, String flowId) {
      super();
      this.siteId = siteId;
      this.flowId = flowId;
    }
  }

  /**
   * Android uses this CREATOR to rebuild instances, and it hands each parcel to the protected
   * Parcel constructor.
   */
  public static final Parcelable.Creator<CardFormConfig> CREATOR = new Parcelable.Creator<CardFormConfig>() {
    @Override
    public CardFormConfig createFromParcel(Parcel parcel) {
      return new CardFormConfig(parcel);
    }

    @Override
    public CardFormConfig[] newArray(int size) {
      return new CardFormConfig[size];
    }
  };
}
