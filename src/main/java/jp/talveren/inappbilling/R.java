package jp.talveren.inappbilling;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130838040;
    }
    public static final class string {
    	public static final int no_app_stores_detected = 2131166866;
		public static final int google_market_no_billing_body = 2131165236;
		public static final int google_market_no_billing_title = 2131165237;
		public static final int iap_user_canceled = 2131165238;
		public static final int amazon_appstore_no_billing_body = 2131165514;
		public static final int amazon_appstore_no_billing_title = 2131165515;
		public static final int app_name = 2131165519;
		public static final int failed_to_query_inventory = 2131165235;
		public static final int failed_to_complete_purchase_flow = 2131165233;
		public static final int failed_to_launch_purchase_flow = 2131165234;
    }

    
    
    public static final class style {        
        public static final int AppBaseTheme = 2131361807;                
        public static final int AppTheme = 2131361808;
    }
}
