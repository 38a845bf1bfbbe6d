/*
 * Holds one DynamoDB client per manager, created on the first call to ddb. ddb is synchronized, so
 * concurrent first calls build only one client. The endpoint comes from the
 * fastvpn.dynamodb.endpoint system property, with a fixed default.
 */
package com.obvazo.fastvpn.aws;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

public class AwsClientManager {
    private AmazonDynamoDBClient ddb;

    public AwsClientManager(Context context) {
    }

    // Built on first use, on the task's worker thread.
    public synchronized AmazonDynamoDBClient ddb() {
        if (ddb == null) {
            ddb = new AmazonDynamoDBClient(new BasicAWSCredentials("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY"), new ClientConfiguration());
            ddb.setEndpoint(System.getProperty("fastvpn.dynamodb.endpoint", "https://dynamodb.us-east-1.amazonaws.com"));
        }
        return ddb;
    }
}
