/*
 * Holds the message templates for model store runtime errors, one per constant of the nested enum.
 * Most templates have a single %s slot for a model store or logical model name, and getDetail
 * hands back the template unfilled.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.config;

public class DVSpectrumErrorCodes {

    public enum ModelStoreRuntimeErrorCodes {
        SDF_RUN_VDS_DEPLOY_ERROR("Error deploying model store %s"),
        SDF_RUN_VDS_UNDEPLOY_ERROR("Error undeploying model store %s"),
        SDF_RUN_VDS_LIST_ERROR("Error listing the deployed model stores"),
        SDF_RUN_VDS_NOT_DEPLOYED("Model store %s is not deployed"),
        SDF_RUN_VDS_PING_ERROR("Error pinging model store %s"),
        SDF_RUN_VDS_PREVIEW_ERROR("Error previewing model store %s"),
        SDF_RUN_VDS_UNDEPLOY_ALL_ERRORS("Error undeploying all model stores"),
        SDF_RUN_VDS_NO_PHYSICAL_MODEL("Logical model %s has no physical model"),
        SDF_RUN_VDS_ALREADY_DEPLOYED("Model store %s is already deployed"),
        SDF_RUN_VDS_UNDEPLOY_DEPLOYED_ERROR("Model store %s can't be undeployed: it is not deployed"),
        /**
         * This constant, SDF_RUN_VDS_LIST_ERROR and SDF_RUN_VDS_UNDEPLOY_ALL_ERRORS have no %s
         * slot, so formatting them with a name argument leaves the text unchanged.
         */
        SDF_RUN_VDS_BAD_CFG("Model store name is empty");

        private final String detail;

        ModelStoreRuntimeErrorCodes(String detail) {
            this.detail = detail;
        }

        /**
         * Returns the raw template, with any %s still in place for the caller to fill.
         */
        public String getDetail() {
            return detail;
        }
    }
}
