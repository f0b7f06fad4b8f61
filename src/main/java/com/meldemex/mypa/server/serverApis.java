/*
 * Builds every service endpoint URL once, when the class is first loaded, from one configurable
 * server root. SERVER comes from a system property with a built-in fallback, BASE_API appends the
 * service path, and each endpoint appends its operation name. Because SERVER is read at run time
 * rather than being a compile-time constant, no value is inlined into other classes, and all of
 * them see the root chosen at load.
 */
package com.meldemex.mypa.server;

public class serverApis {
	/**
	 * The "mypa.server" property must be set before this class is first touched, since it is read
	 * only once; the root must end in "/" because BASE_API is appended without a separator.
	 */
	public static final String SERVER = System.getProperty("mypa.server", "https://www.service-host.example/FINGERTIP/");
	/**
	 * Each endpoint is SERVER + "Service.svc/" + operation, e.g. VALIDATE_MOBILE_API is SERVER +
	 * "Service.svc/validatemobile".
	 */
	public static final String BASE_API = SERVER + "Service.svc/";
	public static final String VALIDATE_MOBILE_API = BASE_API + "validatemobile";
	public static final String GET_ALL_STATE_API = BASE_API + "GetAllState";
	public static final String GET_CITY_BY_STATE_API = BASE_API + "GetAllCityByState";
	public static final String GET_ALL_CITY_API = BASE_API + "GetAllCity";
	public static final String GET_PINCODE_BY_AREA_API = BASE_API + "GetPincode";
	public static final String GET_ALL_AREA_API = BASE_API + "GetAllarea";
	public static final String GET_AREA_BY_CITY_AND_STATE_API = BASE_API + "GetAllAreaByStateAndCity";
	
	/**
	 * Save and update use separate operations, so the caller picks the constant to match whether
	 * the record exists.
	 */
	public static final String SAVE_CUSTOMER_API = BASE_API + "SaveCustomer";
	public static final String UPDATE_CUSTOMER_PROFILE_API = BASE_API + "UpdateCustomer";
	
	public static final String BOOK_COMPLAIN_MASTER_API = BASE_API + "GetComplaintMasters";
	public static final String BOOK_COMPLAIN_API = BASE_API + "BookComplaint";
	
	public static final String GET_COMPLAIN_API = BASE_API + "GetComplaintList";
	
	public static final String GET_SERVICE_HISTORY_API = BASE_API + "GetServiceHistory";
	
	public static final String CONTACT_API = BASE_API + "GetOwnerDetail";
	
	public static final String GET_CONTRACT_WARRANTY_API = BASE_API + "GetContractWarranty";
	
	public static final String GET_NOTIFICATION_API = BASE_API + "GetAlerts";
	
	public static final String GET_PRODUCT_CATEGORY = BASE_API + "GetProductCategory";
	
	public static final String GET_PRODUCT_CATALOGS = BASE_API + "GetProductCatalogsByCategory";
	
	public static final String GET_CATEGORY = BASE_API + "GetProblemCategory";
	
	public static final String GET_PROBLEM_BY_CATEGORY = BASE_API + "GetProblemsByCategory";
	
	public static final String GET_TECHNICIAN_BY_PROBLEM = BASE_API + "GetTechniciansByProblem";
	
	public static final String GET_TECHNICIAN = BASE_API + "GetAllTechnicians";
	
	public static final String SAVE_FEEDBACK = BASE_API + "SaveFeedback";
	
	public static final String GET_ALL_SPARE_PARTS_API = BASE_API + "GetAllSpareparts";
	
	public static final String SAVE_ORDER_API = BASE_API + "SaveOrder";
	
	public static final String SAVE_IMAGE_API = BASE_API + "SaveImage";
	
	public static final String GET_ALL_AMC_PLANS_API = BASE_API + "GetAllAMCPlans";
	
	/**
	 * These three use different operation names: one for all employees' tracking, one for a single
	 * employee, and one for that employee's full point history.
	 */
	public static final String GET_EMPLOYEE_LOCATION_API = BASE_API + "GetAllEmployeesTracking";
	
	public static final String GET_EMPLOYEE_LOCATION = BASE_API + "GetEmployeeTracking";
	
	public static final String GET_EMPLOYEE_LOCATION_HISTORY = BASE_API + "GetEmployeeAllGPSPoints";
	
	public static final String GET_ALL_OFFERS_API = BASE_API + "GetAllOffers";
	
	public static final String GET_ENQUIRY_MASTERS_API = BASE_API + "GetEnquiryMasters";
	
	public static final String SAVE_ENQUIRY_FOLLOWUP_API = BASE_API + "SaveEnquiryFollowup";
	
	public static final String SEARCHENQUIRY_API = BASE_API + "SearchEnquiry";
	
	public static final String GET_ENQUIRYFOLLOWUPS_API = BASE_API + "GetEnquiryFollowups";
	
	public static final String GET_ENQUIRYDETAIL_API = BASE_API + "GetEnquiryDetail";
	
	/**
	 * The operation name is kept exactly as written here, since the text after BASE_API must match
	 * the operation name the server exposes.
	 */
	public static final String SEARCH_CUSTOMER = BASE_API + "SeachCustomersLike";
	
	/**
	 * Unlike the others, this is the bare root without "Service.svc/", so relative image paths
	 * appended to it resolve under the server root.
	 */
	public static final String IMAGE_BASE_API = SERVER;
	
	public static final String RESEND_CUSTOMER_OTP = BASE_API + "UpdateOTP";
	
	public static final String UPDATE_COMPLAINT_API = BASE_API + "UpdateComplaint";
	
	public static final String UPDATE_STATUS_API = BASE_API + "UpdateStatus";
	
	/**
	 * Operation names are case-sensitive text, so the mixed casing used across these constants is
	 * kept exactly as written.
	 */
	public static final String UPDATE_EMPLOYEE_LOCATION_API = BASE_API + "UpdateTracking";

	
}
