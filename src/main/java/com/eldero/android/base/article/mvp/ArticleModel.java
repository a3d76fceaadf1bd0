package com.eldero.android.base.article.mvp;

import com.norlario.android.utilslibrary.TimeUtils;
import com.eldero.android.base.infolist.mvp.InfoListEntity;
import com.eldero.android.config.BaseConfig;
import com.eldero.android.config.BaseRequestUrl;

import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArticleModel {
	/**
	 * Entry whose info type and resource name steer the page layout; it is replaced on each
	 * requestArticle call and read only from getContent.
	 */
	private InfoListEntity.InfoEntity mInfoEntity = new InfoListEntity.InfoEntity();
	/**
	 * 请求文章数据
	 *
	 * @param infoEntity
	 * @param callback
	 */
	public void requestArticle(InfoListEntity.InfoEntity infoEntity , final ArticleContract.RequestDataCallback callback) {
		// Stored before the request goes out because the success callback builds the page from
		// this field, not from the parameter.
		this.mInfoEntity = infoEntity;
		final String url = BaseRequestUrl.getInstance().getUrlContent(infoEntity.getInfoId(), "");
		final RequestParams params = new RequestParams(url);
		// The request runs asynchronously: requestArticle returns at once and the callback methods
		// below report the outcome later.
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				ArticleParserJson parser = new ArticleParserJson();
				final ArticleEntity articleEntity = parser.parserContent(result);
				String content = articleEntity.getContent();
				// An error reply or unparsable JSON leaves content null or empty, so such replies
				// go to requestFailed with whatever message the parser stored.
				if (content != null && !"".equals(content)) {
					callback.requestSuccessed(articleEntity, getContent(content, articleEntity));
				} else {
					callback.requestFailed(articleEntity.getMessage());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Every transport failure reports the same fixed message, whatever the exception.
				callback.requestFailed("当前网络不给力");
			}

			// Cancellation reports nothing to the callback, so the view gets neither success nor
			// failure.
			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {

			}
		});

	}


	/**
	 * Builds the whole HTML document: a shared head with the doZoom script and CSS, one of four
	 * body layouts chosen by the stored info type, then the image tap script. body is inserted as
	 * received, while title and source pass through escapeHtml.
	 */
	private String getContent(String body, ArticleEntity articleEntity) {
		StringBuffer sbf = new StringBuffer();
		String htmlShowType = mInfoEntity.getInfoType();

		// A missing or empty info type falls back to layout 1, so type "" gives the title bar with
		// date and source.
		if (htmlShowType == null || "".equals(htmlShowType)) {
			htmlShowType = "1";
		}

		String shareString = getShareInfo(articleEntity);

		String titleString = escapeHtml(articleEntity.getTitle());
		String sourceString = escapeHtml(articleEntity.getSource());
		String timeString = articleEntity.getTime();
		String dateString = "";
		if(timeString != null && !"".equals(timeString)){
			// time must parse as a long or Long.parseLong throws NumberFormatException; a null or
			// empty time leaves the date blank.
			dateString = TimeUtils.formatDate2(Long.parseLong(timeString));
		}
		sbf.append("<!DOCTYPE  html><head>")
				.append("<meta name='viewport' content='width=device-width, minimum-scale=1.0, maximum-scale=1.0, user-scalable=yes??target-densitydpi= device-width'>")
				.append("<meta charset=\"utf-8\">").append("<script type=\"text/javascript\">");
		// doZoom sets the font size of the element with id zoom; each layout below emits one such
		// div around the body, so doZoom('20px') rescales only the article text.
		sbf.append("function doZoom(fontSize){ var divNode = document.getElementById('zoom');divNode.style.fontSize=fontSize;}</script>");
		sbf.append("<style type=\"text/css\">")
				.append("body {padding:0px;margin: 0px;line-height: ")
				.append(BaseConfig.GOL_TEXT_LINEHEIGHT)
				.append(";font-family: KannadaSangamMN;font-color: #333333;word-wrap: break-word;overflow: auto;background: #FFFFFF; text-indent: 0em;}")
				.append("img {border:1px solid #eee;height:auto;max-width: 100%;width:expression(this.width > 100% ? '100%' : this.width+'px');}")
				.append("a {text-decoration: none;}* {-webkit-tap-highlight-color: rgba(0,0,0,0);}img,a,p{text-indent: 0px !Important;}</style>")
				.append("</head>");

		if ("1".equals(htmlShowType)) { // 标题+时间来源+正文
			// escapeHtml returns null for null, so a missing source becomes an empty string here.
			String sourceStr = sourceString == null || "".equals(sourceString) ? "" :sourceString;
			sbf.append("<body><br>")
					.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr>")
					.append("<td width=\"4\" valign=\"middle\" bgcolor=\"")
					.append(BaseConfig.COLOR_ONE)
					.append("\"></td>")
					.append("<td valign=\"middle\"><div style=\"padding-left:")
					.append(BaseConfig.GOL_ARTICAL_PADDINGSIZE)
					.append(";padding-right:")
					.append(BaseConfig.GOL_ARTICAL_PADDINGSIZE)
					.append(";font-size: ")
					.append(BaseConfig.GOL_ARTICAL_TITLE_FONTSIZE)
					.append(";color: #333333;font-weight:bold\">")
					.append(titleString)
					.append("</div></td></tr><tr><td width=\"4\"></td><td valign=\"middle\"><div style=\"padding:")
					.append(BaseConfig.GOL_ARTICAL_PADDINGSIZE)
					.append(";font-size: ")
					.append(BaseConfig.GOL_ARTICAL_DATE_FONTSIZE)
					.append(";color:")
					.append(" #808080;\">")
					.append(dateString)
					.append("&nbsp&nbsp")
					.append(sourceStr)
					.append("</div></td></tr></table>");
			sbf.append("<div id='zoom' style='color: #333333;position: relative;width: inherit;font-size: ")
					.append(BaseConfig.GOL_ARTICALTEXT_M_FONTSIZE)
					.append("; padding-right:")
					.append(BaseConfig.GOL_ARTICAL_PADDINGSIZE)
					.append("; padding-left: ")
					.append(BaseConfig.GOL_ARTICAL_PADDINGSIZE)
					.append("; position: relative;  width: inherit;'>")
					.append("<p>")
					.append(body)
					.append("</p> </div></body></html>");
		}else if("2".equals(htmlShowType)){ // 部门 标题 时间 正文
			// Layout 2 falls back to the entry's resource name, escaped the same way, when the
			// article has no source.
			String sourceStr = sourceString == null || "".equals(sourceString) ? escapeHtml(mInfoEntity.getResName()) :sourceString;
			sbf.append("<body>")
					.append("<table width='100%' border='0' cellspacing='0' cellpadding='1' height='4' bgcolor='" + BaseConfig.COLOR_TWO +"'>")
					.append("<tr><td bgcolor='" + BaseConfig.COLOR_TWO + "' ></td></tr></table>")
					.append("<div style='background-color:")
					.append(BaseConfig.COLOR_TWO)
					.append("; position:absolute; left:")
					.append(BaseConfig.GOL_ARTICAL_PADDINGSIZE)
					.append(";top:0px; width:inherit; height:30px'>")
					.append("<font style='padding:5px 10px; margin-left:0px; text-align:center;font-size: ")
					.append(BaseConfig.GOL_ARTICAL_DATE_FONTSIZE)
					.append(";' color='#fff'>")
					.append(sourceStr)
					.append("</font></div>")
					.append("<div style='position:absolute; right:10px;top:0px ;width:inherit;height:30px'>")
					.append("<font align='right' style='margin-right:5px; font-size: ").append(BaseConfig.GOL_ARTICAL_DATE_FONTSIZE).append("; color: #808080;'>").append(dateString).append("</font></div>")
					.append("<div align='left' style='color: #333333;font-weight:bold;font-size: ").append(BaseConfig.GOL_ARTICAL_TITLE_FONTSIZE).append("; padding-right: ").append(BaseConfig.GOL_ARTICAL_PADDINGSIZE).append("; padding-left: ").append(BaseConfig.GOL_ARTICAL_PADDINGSIZE).append(";top:45px; position: relative;  width: inherit;'>").append(titleString).append("</div>");

			sbf.append("<div id='zoom' style='color: #333333;font-size: ").append(BaseConfig.GOL_ARTICALTEXT_M_FONTSIZE).append("; padding-right: ").append(BaseConfig.GOL_ARTICAL_PADDINGSIZE).append("; padding-left: ").append(BaseConfig.GOL_ARTICAL_PADDINGSIZE).append(";top:45px; position: relative;  width: inherit;'>")
					.append("<p>")
					.append(body)
					.append("</p></div></body></html>");
		}else if("3".equals(htmlShowType)){ //样式三
			// nextInt(5) yields 0 to 4, so COLOR_THREE needs at least five entries, and the header
			// color can differ each time the same article is shown.
			Random random = new Random();
			int position = random.nextInt(5);

			String sourceStr = sourceString == null || "".equals(sourceString) ? "" :sourceString;
			sbf.append("<body><div style='background-color:").append(BaseConfig.COLOR_THREE[position]).append(";padding-top:35px;padding-bottom:30px;padding-left:").append(BaseConfig.GOL_ARTICAL_PADDINGSIZE)
					.append(";padding-right:").append(BaseConfig.GOL_ARTICAL_PADDINGSIZE).append(";color:white'><div style='font-size: ").append(BaseConfig.GOL_ARTICAL_TITLE_FONTSIZE).append(";font-weight:bold;'>").append(titleString).append("</div>")
					.append("<div><span style='font-size: ").append(BaseConfig.GOL_ARTICAL_DATE_FONTSIZE).append(";color:white;'>").append(dateString).append("</span><span>&nbsp;&nbsp;&nbsp;&nbsp;</span><span style='font-size:").append(BaseConfig.GOL_ARTICAL_DATE_FONTSIZE).append(";color:white;'>")
					.append(sourceStr).append("</span></div></div>");
			sbf.append("<div id='zoom' style='font-size: ").append(BaseConfig.GOL_ARTICALTEXT_M_FONTSIZE).append("; padding-right:")
					.append(BaseConfig.GOL_ARTICAL_PADDINGSIZE).append("; padding-left: ").append(BaseConfig.GOL_ARTICAL_PADDINGSIZE).append(";position: relative;width: inherit;'>")
					.append("<p style='text-align:justify;text-justify:inter-ideograph;'>").append(body).append("</p></div></body></html>");
		}else {
			// Any type other than 1, 2 or 3 ends up here: the same title table as layout 1, but
			// with sourceString appended directly.
			sbf.append("<body><br>")
					.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr>")
					.append("<td width=\"4\" valign=\"middle\" bgcolor=\"")
					.append(BaseConfig.COLOR_ONE)
					.append("\"></td>")
					.append("<td valign=\"middle\"><div style=\"padding-left:")
					.append(BaseConfig.GOL_ARTICAL_PADDINGSIZE)
					.append(";padding-right:")
					.append(BaseConfig.GOL_ARTICAL_PADDINGSIZE)
					.append(";font-size: ")
					.append(BaseConfig.GOL_ARTICAL_TITLE_FONTSIZE)
					.append(";color: #333333;font-weight:bold;\">")
					.append(titleString)
					.append("</div></td></tr><tr><td width=\"4\"></td><td valign=\"middle\"><div style=\"padding:")
					.append(BaseConfig.GOL_ARTICAL_PADDINGSIZE)
					.append(";font-size: ")
					.append(BaseConfig.GOL_ARTICAL_DATE_FONTSIZE)
					.append(";color: ")
					.append("#808080;\">")
					.append(dateString)
					.append("&nbsp&nbsp")
					.append(sourceString)
					.append("</div></td></tr></table>");
			// Only this fallback layout adds a full-width divider image loaded from the app assets
			// below the title table.
			sbf.append("<center style='padding-right: ").append(BaseConfig.GOL_ARTICAL_PADDINGSIZE).append("; padding-left: ").append(BaseConfig.GOL_ARTICAL_PADDINGSIZE).append(";'><input style=\"width:100%; outline: none;BORDER-BOTTOM: 0px; BORDER-LEFT: 0px;BORDER-TOP: 0px; BORDER-RIGHT: 0px\" type=\"image\" src=\"file:///android_asset/images/line.png\" /></center>");
			sbf.append("<div id='zoom' style='color: #333333;position: relative;width: inherit;font-size: ").append(BaseConfig.GOL_ARTICALTEXT_M_FONTSIZE).append("; padding-right:").append(BaseConfig.GOL_ARTICAL_PADDINGSIZE).append("; padding-left: ").append(BaseConfig.GOL_ARTICAL_PADDINGSIZE).append("; position: relative;  width: inherit;'>")
					.append("<p>")
					.append(body)
					.append("</p></div></body></html>");
		}
		sbf.append("<script type=\"text/javascript\">var picBrowseNeed = '").append(escapeJs(shareString))
				.append("';var list = '';var images = document.getElementsByTagName(\"img\");for (var k = 0; k < images.length; k++){list = list + images[k].src+';';}c();function c(){for (var j = 0; j < images.length; j++){images[j].onclick = function test() {document.location = 'js://webview?arg1='+list+'&arg2='+this.src+'&arg3='+picBrowseNeed;}}}</script>");
		return sbf.toString();
	}

	/**
	 * Joins sub text and title with a semicolon, so "News" and "Rain" give "News;Rain"; this raw
	 * string is escaped only by escapeJs in getContent.
	 */
	private String getShareInfo(ArticleEntity articleEntity){
		StringBuffer sbf = new StringBuffer();
		String titleString = articleEntity.getTitle();
		sbf.append(articleEntity.getTitleSubText()).append(";").append(titleString);
		return sbf.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities so text can sit in element content,
	 * e.g. "A & B" becomes "A &amp; B"; null stays null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Turns each backslash, quote, angle bracket, ampersand, control character below 0x20 and the
	 * Unicode line and paragraph separators into a backslash-u escape with four lowercase hex
	 * digits, e.g. the apostrophe becomes backslash, u, 0027. A value then cannot close the
	 * surrounding string literal or the script element; null stays null.
	 */
	private static String escapeJs(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}


}
