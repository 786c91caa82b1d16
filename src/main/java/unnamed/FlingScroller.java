/*
 * Models a fling. startFling turns a velocity into a duration and a travel distance using log/exp
 * decay, then fixes finalX and finalY clamped to the bounds, with its state kept in public fields
 * for callers. A static block precomputes 101-entry spline tables by bisection, and splinePosition
 * gives a normalized exponential curve.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class FlingScroller {
	private static final float[] splineVelocities;
	private final float pixelScale;
	public int currX;
	public float durationReciprocal;

	public float currVelocity;
	private float scrollFriction = ViewConfiguration.getScrollFriction();

	public int mode;
	public int startX;
	public int startY;
	public int minX;
	public int maxX;
	public int minY;
	public int maxY;
	public int finalX;
	public int finalY;
	public long startTime;
	public int duration;
	public int distance;
	public boolean finished = true;


	public final Interpolator interpolator;

	private float flingDeceleration;
	public float deltaY;
	private float startVelocity;
	public int currY;
	public float deltaX;
	private final boolean useNewFling;
	private final float gravityDecay;

	/**
	 * The static block below reads these, so they must stay declared above it: static initializers
	 * run in textual order, and splinePosition needs stretch 8 and normalization 1 when the block
	 * calls it.
	 */
	public static final float[] splinePositions = new float[101];
	private static float splineStretch = 8.0F;
	private static float splineNormalization = 1.0F;
	private static float decelerationRatio = (float) (Math.log(0.78D) / Math.log(0.9D)); //2.358020972176719

	public FlingScroller(Context context)
	{
		this(context, null);
	}

	private FlingScroller(Context context, Interpolator interpolator)
	{
		// Merging with a running fling's velocity is enabled only for apps targeting Honeycomb or
		// later.
		this(context, interpolator, context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB);
	}

	private FlingScroller(Context context, Interpolator interpolator, boolean useNewFling)
	{


		this.interpolator = interpolator;
		// This must be set before the two computeDeceleration calls below, which multiply by it;
		// for example, density 2 gives 320.
		this.pixelScale = (160.0F * context.getResources().getDisplayMetrics().density);
		this.flingDeceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
		this.useNewFling = useNewFling;
		this.gravityDecay = computeDeceleration(0.84F);
	}

	public final void startFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {

		if ((this.useNewFling) && (!this.finished)) {

			// While a fling runs, mode is 1, so this yields the public currVelocity field.
			float curVelocity = getCurrVelocity();
			float oldDistanceX = this.finalX - this.startX;
			float oldDistanceY = this.finalY - this.startY;
			// If the previous fling moved nowhere, oldDistance is 0 and both old velocities are
			// NaN. NaN signums never compare equal, so no merge happens.
			float oldDistance = (float) Math.sqrt(oldDistanceX * oldDistanceX + oldDistanceY * oldDistanceY);
			float oldVelocityX = oldDistanceX / oldDistance * curVelocity;
			float oldVelocityY = curVelocity * (oldDistanceY / oldDistance);

			// Merges only when both axes keep their sign; a reversed or newly zero axis drops the
			// old velocity entirely.
			if ((Math.signum(velocityX) == Math.signum(oldVelocityX)) && (Math.signum(velocityY) == Math.signum(oldVelocityY))) {
				velocityX = (int) (velocityX + oldVelocityX);
				velocityY = (int) (velocityY + oldVelocityY);
			}
		}

		this.mode = 1;
		this.finished = false;
		float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
		this.startVelocity = velocity;
		double i = computeDecay(velocity);
		final double decay = decelerationRatio - 1.0D;
		// With l = computeDecay(v) and r the ratio, duration is 1000*exp(l/(r-1)) ms. At zero
		// velocity l is -infinity, so the duration and the total distance are 0 and the final
		// positions equal the start.
		duration = ((int) (1000.0D * Math.exp(i / decay)));
		startTime = AnimationUtils.currentAnimationTimeMillis();
		this.startX = startX;
		this.startY = startY;
		float xNormalized = velocity == 0.0F ? 1.0F : velocityX / velocity;
		float yNormalized = velocity == 0.0F ? 1.0F : velocityY / velocity;
		double oldCurvatureNumerator = computeDecay(velocity);
		final double newCurvatureDenominator = decelerationRatio - 1.0D;
		double totalDistance = scrollFriction * gravityDecay * Math.exp(oldCurvatureNumerator * (decelerationRatio / newCurvatureDenominator));
		// velocity is a magnitude, so distance is never negative; the direction lives in
		// xNormalized and yNormalized.
		distance = ((int) (Math.signum(velocity) * totalDistance));
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		// The end position is computed up front and clamped to the bounds, so finalX and finalY hold
		// the fling target rather than an animated position.
		finalX = ((int) Math.round(xNormalized * totalDistance) + startX);
		finalX = Math.min(finalX, this.maxX);
		finalX = Math.max(finalX, this.minX);
		finalY = ((int) Math.round(yNormalized * totalDistance) + startY);
		finalY = Math.min(finalY, this.maxY);
		finalY = Math.max(finalY, this.minY);
	}

	public final float getCurrVelocity()
	{
		// Mode 1 is set by startFling, so during a fling this returns currVelocity instead of
		// the time-based value below.
		if(mode == 1) {
			return currVelocity;
		}

		// Outside mode 1, velocity falls linearly from startVelocity by flingDeceleration/2000 per
		// elapsed millisecond.
		float distance = startVelocity - ((flingDeceleration * ((int) (AnimationUtils.currentAnimationTimeMillis() - startTime))) / 2000.0F);

		return distance;
	}

	private float computeDeceleration(float friction)
	{
		return 386.0878f * pixelScale * friction;
	}

	private double computeDecay(float distance)
	{
		float result = Math.abs(distance);
		result = 0.35f * result;
		double distanceLog = Math.log(result/(scrollFriction * gravityDecay));

		return distanceLog;
	}

	/**
	 *  computes the location of Y values for X values from 0.0 to 1.0
	 *
	 */
	static
	{
		float radiositySqrt = 0.0F;
		float radiosityNormalized = 0.0F;
		float k2 = 0.0F;
		splineVelocities = new float[101];

		// Fills entries 0 to 99 for targets 0.00 to 0.99 (index 25 solves for 0.25); entry 100 is
		// set to 1 after the loop.
		for (int radiosityIndex = 0; radiosityIndex < 100; radiosityIndex++)
		{

			float target = radiosityIndex / 100.0F;
			float stretchedSqrt = 1.0F;
			float stretchedVelocity;

			while (true)
			{
				// Bisection until the cubic is within 1e-5 of target. Only the upper bound resets
				// to 1 per index; the lower bound carries over from the previous, smaller target.
				radiositySqrt = radiosityNormalized + (stretchedSqrt - radiosityNormalized) / 2.0F;
				stretchedVelocity = 3.0F * radiositySqrt * (1.0F - radiositySqrt);
				float h = stretchedVelocity * ((1.0F - radiositySqrt) * 0.175F + 0.35000002F * radiositySqrt) + radiositySqrt * radiositySqrt * radiositySqrt;
				float delta = Math.abs(h - target);
				if (delta < 1.0E-005D)
					break;
				else if (h > target)
					stretchedSqrt = radiositySqrt;
				else
					radiosityNormalized = radiositySqrt;
			}


			float stretchedPosition = radiositySqrt * (radiositySqrt * radiositySqrt) + stretchedVelocity * ((1.0F - radiositySqrt) * 0.5F + radiositySqrt) ;
			float k1 = 1.0F;

			while (true)
			{
				float k = k2 + (k1 - k2) / 2.0F;
				float l = 3.0F * k * (1.0F - k);
				float curveValue = l * ((1.0F - k) * 0.5F + k) + k * k * k;
				float curveDelta = Math.abs(curveValue - target);
				if (curveDelta < 1.0E-005D)
				{
					splinePositions[radiosityIndex] = stretchedPosition;
					splineVelocities[radiosityIndex] = (k * (k * k) + l * ((1.0F - k) * 0.175F + 0.35000002F * k));
					break;
				}

				if (curveValue > target)
					k1 = k;
				else
					k2 = k;
			}
		}

		float[] velocities = splineVelocities;
		splineVelocities[100] = 1.0F;
		velocities[100] = 1.0F;
		float[] positions = splinePositions;
		splinePositions[100] = 1.0F;
		positions[100] = 1.0F;

		// normalize so that splinePosition(1.0F) == 1.0F
		splineNormalization = 1.0F / splinePosition(1.0F);
	}

	public static float splinePosition(float value)
	{
		// Inputs are stretched by 8, so the branch switches at value 0.125. For example, value
		// 0.0625 gives stretched 0.5 and position 0.5-(1-e^-0.5) ≈ 0.1065 before normalization.
		float stretched = value * splineStretch;
		float position;
		if (stretched < 1.0F)
			position = stretched - (1.0F - (float) Math.exp(-stretched));
		else
			position = 0.36787945F + 0.63212055F * (1.0F - (float) Math.exp(1.0F - stretched));
		return position * splineNormalization;
	}
}
