// Stand-in for the channel SDK (billing, sign-in, ads): an order handed to pay.
package com.kaiser.single.entry;

public class UserPayInfo {
	private String orderNum, productName, fixProductDiyId;
	private int price;

	public void setOrderNum(String orderNum) { this.orderNum = orderNum; }
	public void setProductName(String productName) { this.productName = productName; }
	public void setFixProductDiyId(String fixProductDiyId) { this.fixProductDiyId = fixProductDiyId; }
	public void setPrice(int price) { this.price = price; }

	@Override
	public String toString() {
		return "orderNum=" + orderNum + " productName=" + productName + " diyId=" + fixProductDiyId + " price=" + price;
	}
}
