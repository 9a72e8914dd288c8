/*
 * Holds one product record as a Serializable bean with plain accessors, plus a few getters that
 * derive values instead of returning the field. Those cover fallback prices, display labels for
 * type and rebate type, null-to-default text, and status checks that gate editing and selling. Two
 * nested beans carry the limited-time discount and the shipping address. Identity for equals and
 * hashCode is the uuid together with a product code that prefers barCode over code. extAttr stays
 * raw text and is parsed into ProductExtra only when getExtra is called.
 */
package com.seldeno.baseapplib.beans;

import android.text.TextUtils;

import com.seldeno.baseapplib.module.content.richeditor.RichObject;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class ProductNew implements Serializable {
    /**
     * Pinned explicitly: changing this value makes ProductNew data serialized under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = -8304110421108128865L;
    private String uuid;//商品唯一标识
    private String userId;//商品发布者唯一标识
    private String name;//商品名称
    private String description;//商品描述
    private String category;//商品分类
    private String categoryName;
    private String categoryIds;
    private String type;//商品类型，VIRTUAL 虚拟，其他 实体
    private long virtualCoinPrice;//商品价格，所需虚拟币
    private double price;
    private double priceRMB;//商品价格，RMB
    /**
     * Read only through getVipPrice, which treats zero or a negative value here as unset and falls
     * back to memberPrice.
     */
    private long vipPrice;//vip购买商品的价格，所需虚拟币
    private double vipPriceRMB;//会员商品价格，RMB
    private double vipRMBTotal;
    private long vipVirtualTotal;
    private double buyPriceRMB;
    private double memberPriceRMB;//会员原价，RMB
    private double memRMBTotal;
    private long memVirtualTotal;
    private double rmbTotal;//商品原价，RMB
    private long virtualTotal;
    private long xianbeiTotal;

    /**
     * isPublished accepts only 1, while canBeSaled accepts 1 and 3, so a product with status 3 can
     * be sold without counting as published.
     */
    private int status;//商品状态，0:待发布，1:在售，2：下架，3:待售,4，售罄
    private String location;//经纬度
    private double longitude;//经纬度
    private double latitude;//经纬度
    private String salesChannel;//销售渠道,ONLINE--线上 OFFLINE--线下
    private String ownerType;//商品所有者,ORGANIZATION,机构，PERSONAL，个人
    private List<String> picUrls;//展示图集，多张
    private List<RichObject> content;//富文本编辑器内容

    private long rebates;//预估返利收益
    /**
     * Raw text behind getExt/setExt; getExtra parses it with GsonUtil each time it is called, so
     * the parsed form is never cached in this object.
     */
    private String extAttr;
    private String recommenderUserId;//商品推荐码
    private String buyCount;
    private String stocks;

    private boolean rebateOn;//是否开启返利功能
    private String rebateType;//返利类型,ALL 多级返利，其他 二级返利
    private long memberPrice;//会员价格，vipPrice 未设置时使用
    /**
     * Kept as text; getVolume reads it through StringUtil.str2int before deciding what to return.
     */
    private String volume;//销量
    private long shells;//VIP专享商品，购买商品时按照数量*货币数量获得数量的随身贝。
    private boolean canExchange;
    private boolean weighed;//称重 true 是

    private long freightCost;//运费
    private AddressInfoBean addressInfo;//发货地址
    private boolean discountActivited;//是否参与限时折扣
    private DiscountActivityBean discountActivity;//今日优惠
    private String formatDesc;
    /**
     * barCode and code are two sources for one product code: getProductCode uses barCode unless it
     * is null or empty, and that result also drives equals and hashCode.
     */
    private String barCode;//商品条码
    private String code;//商品条码
    private String weight;
    private String unit;

    /**
     * buyNum and giveNum together mark a buy-and-give offer; showDiscountIcon needs both to be
     * positive for that offer to count.
     */
    private int buyNum; //绑定的活动， 我买了送
    private int giveNum;
    private long activityPrice;//参与活动之后的商品价格，购买商品所需虚拟币
    private double activityPriceRMB;//参与活动之后的商品价格，RMB
    private String giveBuyTip;
    private String discountActTip;
    /**
     * Only one of two ticket signals: isTicket() also returns true when ticketId is non-empty,
     * even while this flag is false.
     */
    private boolean isTicket = false;//是否票相关商品
    private String ticketId;

    private ProductExtra productExtra;


    public double getPriceRMB() {
        return priceRMB;
    }

    public void setPriceRMB(double priceRMB) {
        this.priceRMB = priceRMB;
    }

    public double getBuyPriceRMB() {
        return buyPriceRMB;
    }

    public void setBuyPriceRMB(double buyPriceRMB) {
        this.buyPriceRMB = buyPriceRMB;
    }

    public double getMemberPriceRMB() {
        return memberPriceRMB;
    }

    public void setMemberPriceRMB(double memberPriceRMB) {
        this.memberPriceRMB = memberPriceRMB;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public String getSalesChannel() {
        return salesChannel;
    }

    public void setSalesChannel(String salesChannel) {
        this.salesChannel = salesChannel;
    }


    private int rebateApplyStatus;//返利申请状态 -3 还未提交申请 -1 :代表审核通过，暂时可以下架商品 -2：有正在审核中的申请 0：暂时不能下架 3：可以下架
    public int getRebateApplyStatus() {
        return rebateApplyStatus;
    }

    public void setRebateApplyStatus(int rebateApplyStatus) {
        this.rebateApplyStatus = rebateApplyStatus;
    }

    /**
     * Only rebateApplyStatus 3 or 0 allows editing; the -1, -2 and -3 states, and any other
     * number, return false.
     */
    public boolean canBeEdited() {
        return this.rebateApplyStatus == 3 || this.rebateApplyStatus == 0;
    }



    public double getRmbTotal() {
        return rmbTotal;
    }

    public void setRmbTotal(double rmbTotal) {
        this.rmbTotal = rmbTotal;
    }

    public long getVipVirtualTotal() {
        return vipVirtualTotal;
    }

    public void setVipVirtualTotal(long vipVirtualTotal) {
        this.vipVirtualTotal = vipVirtualTotal;
    }

    public double getVipRMBTotal() {
        return vipRMBTotal;
    }

    public void setVipRMBTotal(double vipRMBTotal) {
        this.vipRMBTotal = vipRMBTotal;
    }

    public double getMemRMBTotal() {
        return memRMBTotal;
    }

    public void setMemRMBTotal(double memRMBTotal) {
        this.memRMBTotal = memRMBTotal;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getRebates() {
        return rebates;
    }

    public void setRebates(long rebates) {
        this.rebates = rebates;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    /**
     * Only the exact string "VIRTUAL" gives the virtual label; null or any other value, including
     * lowercase "virtual", gives the physical label, and TextUtils.equals handles a null type
     * without throwing.
     */
    public String getTypeStr() {
        return TextUtils.equals("VIRTUAL", this.type) ? "虚拟类" : "实体类";
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getVirtualCoinPrice() {
        return virtualCoinPrice;
    }

    public void setVirtualCoinPrice(long virtualCoinPrice) {
        this.virtualCoinPrice = virtualCoinPrice;
    }

    /**
     * Example: vipPrice 0 and memberPrice 80 returns 80; vipPrice 50 returns 50 whatever
     * memberPrice is; both 0 returns 0.
     */
    public long getVipPrice() {
        return vipPrice <= 0 ? memberPrice : vipPrice;
    }

    public void setVipPrice(long vipPrice) {
        this.vipPrice = vipPrice;
    }

    public AddressInfoBean getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressInfoBean addressInfo) {
        this.addressInfo = addressInfo;
    }

    public DiscountActivityBean getDiscountActivity() {
        return discountActivity;
    }

    public void setDiscountActivity(DiscountActivityBean discountActivity) {
        this.discountActivity = discountActivity;
    }

    /**
     * Whenever StringUtil.str2int yields zero or less, the literal "0" is returned instead of the
     * stored text, so callers get "0" in place of a null or non-positive volume; a positive
     * reading returns the original string unchanged.
     */
    public String getVolume() {
        return StringUtil.str2int(this.volume) <= 0 ? "0" : volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Null and empty both come back as "", so callers can place the name straight into text
     * without a null check.
     */
    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getFreightCost() {
        return freightCost;
    }

    public void setFreightCost(long freightCost) {
        this.freightCost = freightCost;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public List<RichObject> getContent() {
        return content;
    }

    public void setContent(List<RichObject> content) {
        this.content = content;
    }

    public String getExt() {
        return this.extAttr;
    }

    public void setExt(String ext) {
        this.extAttr = ext;
    }

    /**
     * Parses extAttr on every call, so a value stored through setExt is seen at once, but edits
     * made to the returned ProductExtra are not written back into extAttr.
     */
    public ProductExtra getExtra() {
        return GsonUtil.json2bean(extAttr, ProductExtra.class);
    }

    public void setRecommenderUserId(String recommenderUserId) {
        this.recommenderUserId = recommenderUserId;
    }

    public String getRecommenderUserId() {
        return recommenderUserId;
    }

    public boolean isWeighed() {
        return weighed;
    }

    public void setWeighed(boolean weighed) {
        this.weighed = weighed;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    /**
     * Example: barCode "" with code "A1" returns "A1"; barCode "B2" returns "B2" whatever code
     * holds; both null returns null.
     */
    public String getProductCode() {
        return TextUtils.isEmpty(barCode) ? code : barCode;
    }

    public String getStocks() {
        return stocks;
    }

    public void setStocks(String stocks) {
        this.stocks = stocks;
    }

    public boolean isRebateOn() {
        return rebateOn;
    }

    public void setRebateOn(boolean rebateOn) {
        this.rebateOn = rebateOn;
    }

    public String getRebateType() {
        return rebateType;
    }

    /**
     * Same rule as getTypeStr: only the exact string "ALL" maps to the multi-level label, and null
     * or anything else reads as two-level.
     */
    public String getRebateTypeStr() {
        return TextUtils.equals("ALL", this.rebateType) ? "多级返利" : "二级返利";
    }

    public void setRebateType(String rebateType) {
        this.rebateType = rebateType;
    }

    public long getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(long memberPrice) {
        this.memberPrice = memberPrice;
    }

    public long getVirtualTotal() {
        return virtualTotal;
    }

    public void setVirtualTotal(long virtualTotal) {
        this.virtualTotal = virtualTotal;
    }

    public long getMemVirtualTotal() {
        return memVirtualTotal;
    }

    public void setMemVirtualTotal(long memVirtualTotal) {
        this.memVirtualTotal = memVirtualTotal;
    }

    /**
     * Only null gets the "未知" placeholder; an empty string is returned as is, unlike getName,
     * which also maps empty input.
     */
    public String getFormatDesc() {
        return null == formatDesc ? "未知" : formatDesc;
    }

    public void setFormatDesc(String formatDesc) {
        this.formatDesc = formatDesc;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Null maps to "" so a unit can be appended after a number without printing "null".
     */
    public String getUnit() {
        return unit == null ? "" : unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isDiscountActivited() {
        return discountActivited;
    }

    public void setDiscountActivited(boolean discountActivited) {
        this.discountActivited = discountActivited;
    }

    public long getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(long activityPrice) {
        this.activityPrice = activityPrice;
    }

    public double getActivityPriceRMB() {
        return activityPriceRMB;
    }

    public void setActivityPriceRMB(double activityPriceRMB) {
        this.activityPriceRMB = activityPriceRMB;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getGiveNum() {
        return giveNum;
    }

    public void setGiveNum(int giveNum) {
        this.giveNum = giveNum;
    }

    /**
     * && binds tighter than ||, so this reads discountActivited || (buyNum > 0 && giveNum > 0);
     * e.g. no discount with buyNum 2 and giveNum 0 gives false.
     */
    public boolean showDiscountIcon() {
        return this.discountActivited || this.buyNum > 0 && this.giveNum > 0;
    }

    public boolean isPublished() {
        return 1 == this.status;
    }

    public boolean isCanExchange() {
        return canExchange;
    }

    public void setCanExchange(boolean canExchange) {
        this.canExchange = canExchange;
    }

    public long getShells() {
        return shells;
    }

    public void setShells(long shells) {
        this.shells = shells;
    }

    /**
     * True when either the flag is set or ticketId is non-empty; setTicket(false) therefore cannot
     * turn this off while a ticketId is present.
     */
    public boolean isTicket() {
        return this.isTicket || !TextUtils.isEmpty(getTicketId());
    }

    public void setTicket(boolean ticket) {
        isTicket = ticket;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getGiveBuyTip() {
        return giveBuyTip;
    }

    public void setGiveBuyTip(String giveBuyTip) {
        this.giveBuyTip = giveBuyTip;
    }

    public String getDiscountActTip() {
        return discountActTip;
    }

    public void setDiscountActTip(String discountActTip) {
        this.discountActTip = discountActTip;
    }

    /**
     * Status 1 or 3 only; 0, 2, 4 and any unlisted number return false.
     */
    public boolean canBeSaled() {
        return 1 == this.status || 3 == this.status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // The getClass comparison means an instance of a subclass never equals a plain ProductNew,
        // even with the same uuid and code.
        if (o == null || getClass() != o.getClass()) return false;

        ProductNew that = (ProductNew) o;

        // Both parts compare through TextUtils.equals, so null matches null, but null does not
        // match "".
        return TextUtils.equals(this.uuid, that.uuid) && TextUtils.equals(this.getProductCode(), that.getProductCode());
    }

    @Override
    public int hashCode() {
        // same fields as equals
        String productCode = getProductCode();
        // Null parts contribute 0 and the two hashes are combined as 31 * uuidHash + codeHash, so
        // objects that equals treats as equal always hash the same.
        int result = uuid == null ? 0 : uuid.hashCode();
        result = 31 * result + (productCode == null ? 0 : productCode.hashCode());
        return result;
    }

    /**
     * Limited-time discount attached to a product through discountActivity, with its own price,
     * freight, rebate settings and start and end values.
     */
    public static class DiscountActivityBean implements Serializable {
        private String uuid;
        /**
         * Defaults to 1, and isActivityStarted treats only 0 as started, so a bean built without
         * setting status reports not started.
         */
        private int status = 1;//1:正常态
        private boolean rebateOn;
        private String rebateType;
        private long rebates;
        private int count;//限时要求数量
        private long virtualCoinPrice;
        private long freightCost;
        private long started;
        private long ended;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isRebateOn() {
            return rebateOn;
        }

        public void setRebateOn(boolean rebateOn) {
            this.rebateOn = rebateOn;
        }

        public String getRebateType() {
            return rebateType;
        }

        public void setRebateType(String rebateType) {
            this.rebateType = rebateType;
        }

        /**
         * Same "ALL"-only rule as the outer class's getRebateTypeStr, applied to this activity's
         * own rebateType.
         */
        public String getRebateTypeStr() {
            return TextUtils.equals("ALL", this.rebateType) ? "多级返利" : "二级返利";
        }

        public boolean isActivityStarted() {
            return this.status == 0;
        }

        public long getRebates() {
            return rebates;
        }

        public void setRebates(long rebates) {
            this.rebates = rebates;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public long getVirtualCoinPrice() {
            return virtualCoinPrice;
        }

        public void setVirtualCoinPrice(long virtualCoinPrice) {
            this.virtualCoinPrice = virtualCoinPrice;
        }

        public long getFreightCost() {
            return freightCost;
        }

        public void setFreightCost(long freightCost) {
            this.freightCost = freightCost;
        }

        public long getStarted() {
            return started;
        }

        public void setStarted(long started) {
            this.started = started;
        }

        public long getEnded() {
            return ended;
        }

        public void setEnded(long ended) {
            this.ended = ended;
        }
    }

    /**
     * Shipping address with separate id and name fields for province, city and area plus a
     * free-text address; nothing here keeps each id and its name consistent, so callers must set
     * both.
     */
    public static class AddressInfoBean implements Serializable {
        private static final long serialVersionUID = 8394053299305621099L;
        private String provinceId;
        private String cityId;
        private String areaId;
        private String address;

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        private String province;
        private String city;
        private String area;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
