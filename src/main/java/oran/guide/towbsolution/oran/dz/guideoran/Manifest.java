package oran.guide.towbsolution.oran.dz.guideoran;

/**
 * This class holds string constants only and has no instances, state or behaviour.
 */
public final class Manifest {

    public static final class permission {
        /**
         * Permission to use Google Cloud Messaging
         */
        public static final String C2D_MESSAGE = "oran.guide.towbsolution.oran.dz.guideoran.permission.C2D_MESSAGE";
    }

}
