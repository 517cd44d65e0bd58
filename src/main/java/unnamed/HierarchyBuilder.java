/*
 * Builds a drawee hierarchy that shows the same default drawable as both placeholder and failure
 * image, and rounds the image as a circle.
 */
package unnamed;

import android.content.res.Resources;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import tv.garvoza.library.R;

public class HierarchyBuilder {
	public GenericDraweeHierarchy createHierarchy(Resources resource) {
		GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder
				.newInstance(resource);

		// A new RoundingParams is made on each call. It is set to round as a circle and attached
		// to the builder before build.
		RoundingParams roundParam = new RoundingParams();

		// Create a generic hierarchy
		builder.setPlaceholderImage(resource.getDrawable(R.drawable.default_header_m));
		builder.setFailureImage(resource.getDrawable(R.drawable.default_header_m));
		roundParam.setRoundAsCircle(true);
		builder.setRoundingParams(roundParam);

		return builder.build();
	}
}
