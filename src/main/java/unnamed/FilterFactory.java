/*
 * Maps a filter name string to a configured GPUImage filter. createFilter switches on the exact,
 * case-sensitive name. The I_ names build preset filters from the Context, the adjustment names
 * build library filters with fixed values, and the BLEND_ names go through createTwoInputFilter. A
 * few cases load a curve file or a lookup image from app resources. Each call builds a new filter
 * object, so callers share no state through this class. An unknown name yields a plain
 * GPUImageBaseFilter, and a failed blend construction yields null.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.yixia.huangka.R;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBaseFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IF1977Filter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IFAmaroFilter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IFBrannanFilter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IFEarlybirdFilter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IFHefeFilter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IFHudsonFilter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IFInkwellFilter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IFLomoFilter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IFLordKelvinFilter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IFNashvilleFilter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IFRiseFilter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IFSierraFilter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IFSutroFilter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IFToasterFilter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IFValenciaFilter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IFWaldenFilter;
import jp.co.cyberagent.android.gpuimage.imagefilter.IFXprollFilter;

public class FilterFactory {
	/**
	 * A null type throws NullPointerException because Java's switch on a String rejects null, so
	 * callers must pass a non-null name.
	 */
	public static GPUImageBaseFilter createFilter(Context context,String type) {	
		GPUImageBaseFilter filter = null;
		switch (type) {
		// The I_ presets are the only constructors here that receive the Context. Each case builds
		// a fresh instance, so adding a preset needs one import and one case.
		case "I_1977":
			filter = new IF1977Filter(context);
			break;
		case "I_AMARO":
			filter = new IFAmaroFilter(context);
			break;
		case "I_BRANNAN":
			filter = new IFBrannanFilter(context);
			break;
		case "I_EARLYBIRD":
			filter = new IFEarlybirdFilter(context);
			break;
		case "I_HEFE":
			filter = new IFHefeFilter(context);
			break;
		case "I_HUDSON":
			filter = new IFHudsonFilter(context);
			break;
		case "I_INKWELL":
			filter = new IFInkwellFilter(context);
			break;
		case "I_LOMO":
			filter = new IFLomoFilter(context);
			break;
		case "I_LORDKELVIN":
			filter = new IFLordKelvinFilter(context);
			break;
		case "I_NASHVILLE":
			filter = new IFNashvilleFilter(context);
			break;
		case "I_RISE":
			filter = new IFRiseFilter(context);
			break;
		case "I_SIERRA":
			filter = new IFSierraFilter(context);
			break;
		case "I_SUTRO":
			filter = new IFSutroFilter(context);
			break;
		case "I_TOASTER":
			filter = new IFToasterFilter(context);
			break;
		case "I_VALENCIA":
			filter = new IFValenciaFilter(context);
			break;
		case "I_WALDEN":
			filter = new IFWaldenFilter(context);
			break;
		case "I_XPROII":
			filter = new IFXprollFilter(context);
			break;

		// CONTRAST and GAMMA pass 2.0, HUE passes 90.0 and BRIGHTNESS passes 1.5 as their single
		// constructor value. These fixed numbers set the look that every caller of that name gets.
		case "CONTRAST":
			filter = new GPUImageContrastFilter(2.0f);		
			break;
		case "GAMMA":
			filter = new GPUImageGammaFilter(2.0f);
			break;
		case "INVERT":
			filter = new GPUImageColorInvertFilter();
			break;
		case "PIXELATION":
			filter = new GPUImagePixelationFilter();
			break;
		case "HUE":
			filter = new GPUImageHueFilter(90.0f);
			break;
		case "BRIGHTNESS":
			filter = new GPUImageBrightnessFilter(1.5f);
			break;
		case "GRAYSCALE":
			filter = new GPUImageGrayscaleFilter();
			break;
		case "SEPIA":
			filter = new GPUImageSepiaFilter();
			break;
		case "SHARPEN":
			// Built with the no-argument constructor and then set to 2.0 through setSharpness, so
			// it is returned already configured.
			GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
			sharpness.setSharpness(2.0f);
			filter = sharpness;
			break;
		case "SOBEL_EDGE_DETECTION":
			filter = new GPUImageSobelEdgeDetection();
			break;
		case "THREE_X_THREE_CONVOLUTION":
			GPUImage3x3ConvolutionFilter convolution = new GPUImage3x3ConvolutionFilter();
			// Row-major 3x3 kernel with negative weights in the left column, positive weights in
			// the right and zeros in the middle. The nine weights sum to 0 (-1+0+1-2+0+2-1+0+1),
			// so a uniform area convolves to zero.
			convolution.setConvolutionKernel(new float[] {-1.0f, 0.0f, 1.0f,
		        -2.0f, 0.0f, 2.0f,
		        -1.0f, 0.0f, 1.0f});
			filter = convolution;
			break;
		case "EMBOSS":
			filter = new GPUImageEmbossFilter();
			break;
		case "POSTERIZE":
			filter = new GPUImagePosterizeFilter();
			break;
		case "FILTER_GROUP":
			// The group chains its filters in list order: contrast at its no-argument default
			// (unlike the 2.0 preset above), then directional Sobel edge detection, then
			// grayscale. Reordering the adds changes the output.
			List<GPUImageBaseFilter> filterGroupFromfilters = new LinkedList<GPUImageBaseFilter>();
			filterGroupFromfilters.add(new GPUImageContrastFilter());
			filterGroupFromfilters
					.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
			filterGroupFromfilters.add(new GPUImageGrayscaleFilter());
			filter = new GPUImageFilterGroup(filterGroupFromfilters);
			break;
		case "SATURATION":
			// SATURATION, EXPOSURE, HIGHLIGHT_SHADOW, OPACITY and RGB take explicit constructor
			// values (1.0, 0.0, the pair 0.0 and 1.0, and so on), so their starting state is fixed
			// here rather than by library defaults.
			filter = new GPUImageSaturationFilter(1.0f);
			break;
		case "EXPOSURE":
			filter = new GPUImageExposureFilter(0.0f);
			break;
		case "HIGHLIGHT_SHADOW":
			filter = new GPUImageHighlightShadowFilter(0.0f, 1.0f);
			break;
		case "MONOCHROME":
			// Gets 1.0 plus a four-component color array. A new array is allocated on each call,
			// so no two filters built here share it.
			filter = new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});			
			break;
		case "OPACITY":
			filter = new GPUImageOpacityFilter(1.0f);
			break;
		case "RGB":
			filter = new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);			
			break;
		case "WHITE_BALANCE":
			filter = new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);			
			break;
		case "VIGNETTE":
			// The center (0.5, 0.5) is the middle of the frame in the 0..1 coordinates the
			// GPUImage vignette uses. The color array is three zeros, and the two trailing floats
			// are 0.3 and then 0.75.
			PointF centerPoint = new PointF();
			centerPoint.x = 0.5f;
			centerPoint.y = 0.5f;				
			filter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
			break;
		case "TONE_CURVE":
			GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
			// setFromCurveFileInputStream parses the curve from this raw-resource stream before
			// the filter is returned, so the curve is loaded at creation time.
			InputStream is = context.getResources().openRawResource(R.raw.tone_cuver_sample);
			toneCurveFilter.setFromCurveFileInputStream(is);
			filter = toneCurveFilter;
			break;
		case "BLEND_DIFFERENCE":
			// The BLEND_ cases differ only in the class passed to createTwoInputFilter. The
			// factory sets no second image on these filters, and each one comes back null if
			// reflection fails.
			filter = createTwoInputFilter(context,GPUImageDifferenceBlendFilter.class);
			break;
		case "BLEND_SOURCE_OVER":
			filter = createTwoInputFilter(context,GPUImageSourceOverBlendFilter.class);
			break;
		case "BLEND_COLOR_BURN":
			filter = createTwoInputFilter(context,GPUImageColorBurnBlendFilter.class);
			break;
		case "BLEND_COLOR_DODGE":
			filter = createTwoInputFilter(context,GPUImageColorDodgeBlendFilter.class);
			break;
		case "BLEND_DARKEN":
			filter = createTwoInputFilter(context,GPUImageDarkenBlendFilter.class);
			break;
		case "BLEND_DISSOLVE":
			filter = createTwoInputFilter(context,GPUImageDissolveBlendFilter.class);
			break;
		case "BLEND_EXCLUSION":
			filter = createTwoInputFilter(context,GPUImageExclusionBlendFilter.class);
			break;
		case "BLEND_HARD_LIGHT":
			filter = createTwoInputFilter(context,GPUImageHardLightBlendFilter.class);
			break;
		case "BLEND_LIGHTEN":
			filter = createTwoInputFilter(context,GPUImageLightenBlendFilter.class);
			break;
		case "BLEND_ADD":
			filter = createTwoInputFilter(context,GPUImageAddBlendFilter.class);
			break;
		case "BLEND_DIVIDE":
			filter = createTwoInputFilter(context,GPUImageDivideBlendFilter.class);
			break;
		case "BLEND_MULTIPLY":
			filter = createTwoInputFilter(context,GPUImageMultiplyBlendFilter.class);
			break;
		case "BLEND_OVERLAY":
			filter = createTwoInputFilter(context,GPUImageOverlayBlendFilter.class);
			break;
		case "BLEND_SCREEN":
			filter = createTwoInputFilter(context,GPUImageScreenBlendFilter.class);
			break;
		case "BLEND_ALPHA":
			filter = createTwoInputFilter(context,GPUImageAlphaBlendFilter.class);
			break;
		case "BLEND_COLOR":
			filter = createTwoInputFilter(context,GPUImageColorBlendFilter.class);
			break;
		case "BLEND_HUE":
			filter = createTwoInputFilter(context,GPUImageHueBlendFilter.class);
			break;
		case "BLEND_SATURATION":
			filter = createTwoInputFilter(context,GPUImageSaturationBlendFilter.class);
			break;
		case "BLEND_LUMINOSITY":
			filter = createTwoInputFilter(context,GPUImageLuminosityBlendFilter.class);
			break;
		case "BLEND_LINEAR_BURN":
			filter = createTwoInputFilter(context,GPUImageLinearBurnBlendFilter.class);
			break;
		case "BLEND_SOFT_LIGHT":
			filter = createTwoInputFilter(context,GPUImageSoftLightBlendFilter.class);
			break;
		case "BLEND_SUBTRACT":
			filter = createTwoInputFilter(context,GPUImageSubtractBlendFilter.class);
			break;
		case "BLEND_CHROMA_KEY":
			filter = createTwoInputFilter(context,GPUImageChromaKeyBlendFilter.class);
			break;
		case "BLEND_NORMAL":
			filter = createTwoInputFilter(context,GPUImageNormalBlendFilter.class);
			break;
		case "LOOKUP_AMATORKA":
			GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
			// The lookup image is decoded from the drawable and set on the filter before it is
			// returned. BitmapFactory.decodeResource returns null when the image cannot be
			// decoded.
			amatorka.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
			filter = amatorka;
			break;
		default:
			// Any unknown name, including a lowercase variant of a known one, falls back to a new
			// GPUImageBaseFilter, so this branch never returns null.
			filter = new GPUImageBaseFilter();
			break;
		}
		return filter;
	  }
	 /**
	  * Instantiates the class by reflection, which needs an accessible no-argument constructor.
	  * Any exception, such as InstantiationException or IllegalAccessException, is printed and
	  * swallowed, and null is returned, so createFilter can hand null to its caller for any BLEND_
	  * name.
	  */
	 private static GPUImageBaseFilter createTwoInputFilter(Context context,Class<? extends GPUImageTwoInputFilter> filterClass) {
		 GPUImageTwoInputFilter filter = null;		 
		try {
			// Class.newInstance also rethrows whatever the constructor itself throws, and the
			// catch below absorbs that as well.
			filter = filterClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filter;
	 }
}
