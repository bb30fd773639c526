/*
 * Maps a mall web page URL to a localized title for display. getMallWebTitle tests the URL against
 * a chain of page markers with String.contains and returns the string resource of the first one
 * found, falling back to the mall tab title.
 */
package android.gree.common;

import android.content.Context;

import com.source.china.R;

public class MallWebTitleGetUtil {
	/**
	 * Used only to resolve string resources; held for the lifetime of this object.
	 */
	private Context context;

	public MallWebTitleGetUtil(Context context){
		this.context = context;
	}

	/**
	 * Order decides the result because the first substring found wins: a URL containing
	 * greestorewap anywhere gets the home page title even if it also holds a later marker such as
	 * GLMyOrderListView. Matching is case-sensitive, and a null url throws NullPointerException on
	 * the first check.
	 */
	public String getMallWebTitle(String url) {
		// Several markers share one title: mCity and WapAddressAreaSelectView both give the area
		// selection title, WapNewAddressView and GLWapFindAddressCmd the new address title. The
		// account center marker includes its trailing ?, so it matches only when followed by that
		// character.
		if (url.contains("greestorewap"))
			return context.getString(R.string.GR_Mall_HomePage_Title);
		else if (url.contains("HomePageForApp"))
			return context.getString(R.string.GR_Mall_AppHomePage_Title);
		else if (url.contains("mCity"))
			return context.getString(R.string.GR_Mall_AddressAreaSelect_Title);
		else if (url.contains("WAPCategoryDisplay"))
			return context.getString(R.string.GR_Mall_GoodsList_Title);
		else if (url.contains("ProductDisplayWap"))
			return context.getString(R.string.GR_Mall_GoodsIntroduction_Title);
		else if (url.contains("WAPCataLogDisplay"))
			return context.getString(R.string.GR_Mall_Classification_Title);
		else if (url.contains("WapOrderitemdisplayView"))
			return context.getString(R.string.GR_Mall_BuyCar_Title);
		else if (url.contains("MyAccountCollectionView"))
			return context.getString(R.string.GR_Mall_Collection_Title);
		else if (url.contains("WapCommentListView"))
			return context.getString(R.string.GR_Mall_Comments_Title);
		else if (url.contains("WapPresellView"))
			return context.getString(R.string.GR_Mall_Presell_Title);
		else if (url.contains("WapPointView"))
			return context.getString(R.string.GR_Mall_Point_Title);
		else if (url.contains("GLWapGetUserCouponsCmd"))
			return context.getString(R.string.GR_Mall_Coupons_Title);
		else if (url.contains("WapRedEnvelopeView"))
			return context.getString(R.string.GR_Mall_RedEnvelope_Title);
		else if (url.contains("WapFAQView"))
			return context.getString(R.string.GR_Mall_FAQ_Title);
		else if (url.contains("WapContactDetailsView"))
			return context.getString(R.string.GR_Mall_ContactDetails_Title);
		else if (url.contains("GLMyOrderListView"))
			return context.getString(R.string.GR_Mall_OrderList_Title);
		else if (url.contains("WapMyProfileView"))
			return context.getString(R.string.GR_Mall_MyProfile_Title);
		else if (url.contains("GLWapChangPsdView"))
			return context.getString(R.string.GR_Mall_ChangPsd_Title);
		else if (url.contains("GLMyAccountCenterCmd?"))
			return context.getString(R.string.GR_Mall_MyAccountCenter_Title);
		else if (url.contains("WapAddressListView"))
			return context.getString(R.string.GR_Mall_AddressList_Title);
		else if (url.contains("WapNewAddressView") || url.contains("GLWapFindAddressCmd"))
			return context.getString(R.string.GR_Mall_NewAddress_Title);
		else if (url.contains("WapAddressAreaSelectView"))
			return context.getString(R.string.GR_Mall_AddressAreaSelect_Title);
		else if (url.contains("MyPrivilegeView"))
			return context.getString(R.string.GR_Mall_Privilege_Title);
		else if(url.contains("WAPCataLogEntrySearchDisplay"))
			return context.getString(R.string.GR_Mall_CataLogEntrySearch_Title);
		else if(url.contains("WapOrderShippingBillingDetailsView"))//添加购物车之后收货地址
			return context.getString(R.string.GR_Mall_OrderShippingBillingDetails_Title);
		else if(url.contains("WapOrderShippingBillingConfirmationView"))//结算
			return context.getString(R.string.GR_Mall_OrderShipingBillingConfirmation_Title);
		else if(url.contains("WapOrderInvoiceView"))
			return context.getString(R.string.GR_Mall_Invoice_Info);
		else
			return context.getString(R.string.GR_Tab_Mall);
	}

}
